package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态搜索结果的一条。
 */
public class MSearchFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private String feedID;
	private String title;
	private String content;
	private String publishTime;
	private MFeedAuth author;
	private MFeedTag tag;
	private MFeedRange range;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}
}
