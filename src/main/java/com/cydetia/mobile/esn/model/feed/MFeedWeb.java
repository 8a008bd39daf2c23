/*
 * Holds one web card's type, title, summary and URL; MFeed keeps a list of these in webs.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态中的网页卡片。
 */
public class MFeedWeb implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * type is a boxed Integer with no range check; url is kept as plain text and never parsed or
	 * validated here.
	 */
	private Integer type;
	private String title;
	private String summary;
	private String url;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
