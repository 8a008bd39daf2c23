package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 发布动态时选中的短信模板。
 */
public class MyFeedSms implements Serializable {
	private static final long serialVersionUID = 1L;

	private String smsID;
	private String content;

	public String getSmsID() {
		return smsID;
	}

	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
