/*
 * Serializable holder of three plain strings, a qyMerchantId, a shop name and a session title,
 * each read and written through its own accessor with no checks, so any of them may be null.
 */
package com.cydetia.view.pay.model;

import java.io.Serializable;

/**
 * 企业客服对应的商户。
 */
public class MProduct4Qy implements Serializable {
	private static final long serialVersionUID = 1L;

	private String qyMerchantId;
	private String shopName;
	private String sessionTitle;

	public String getQyMerchantId() {
		return qyMerchantId;
	}

	public void setQyMerchantId(String qyMerchantId) {
		this.qyMerchantId = qyMerchantId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSessionTitle() {
		return sessionTitle;
	}

	public void setSessionTitle(String sessionTitle) {
		this.sessionTitle = sessionTitle;
	}
}
