/*
 * Serializable holder for the instant-messaging token and the customer service id. Both are plain
 * strings that the setters set and the getters return with no checks. Either one stays null until
 * set.
 */
package com.cydetia.mobile.esn.im.model;

import java.io.Serializable;

/**
 * 即时通讯的连接令牌与客服 ID。
 */
public class MIMTokenInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imToken;
	private String customerServiceID;

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	public String getCustomerServiceID() {
		return customerServiceID;
	}

	public void setCustomerServiceID(String customerServiceID) {
		this.customerServiceID = customerServiceID;
	}
}
