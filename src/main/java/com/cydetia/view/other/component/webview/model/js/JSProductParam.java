/*
 * Product request with ID, shop type and an isRightRefresh flag that is false unless set. It has
 * no callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 打开产品页的参数
 */
public class JSProductParam {

	private String productID;

	private String shopType;

	private boolean isRightRefresh;

	public String getProductID() {
		return productID;
	}

	public String getShopType() {
		return shopType;
	}

	public boolean isRightRefresh() {
		return isRightRefresh;
	}
}
