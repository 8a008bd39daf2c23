/*
 * Inherits every MFeed field and adds a title string separate from MFeedRichText's title.
 */
package com.cydetia.mobile.esn.model.feed;

/**
 * 动态搜索结果的一条。
 */
public class MSearchFeed extends MFeed {
	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
