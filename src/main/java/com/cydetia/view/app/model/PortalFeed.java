package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户中展示的一条动态。
 */
public class PortalFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String feedID;
	private final String infoType;
	private final String content;
	private final String authorName;
	private final String publishTime;

	public PortalFeed(String feedID, String infoType, String content, String authorName, String publishTime) {
		this.feedID = feedID;
		this.infoType = infoType;
		this.content = content;
		this.authorName = authorName;
		this.publishTime = publishTime;
	}
}
