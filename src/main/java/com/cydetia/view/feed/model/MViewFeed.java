/*
 * Wraps one MFeed with state the list keeps between binds: measured line counts for the feed's
 * text and for its forwarded text, and the built spannable text for each. The counts start at -1
 * and survive serialization; the spannable builders are transient, so a copy read back from a
 * stream has them null and they must be built again.
 */
package com.cydetia.view.feed.model;

import android.text.SpannableStringBuilder;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * 列表中显示的一条动态及其排版缓存。
 */
public class MViewFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private MFeed feed;
	private Integer failedFeed;
	private String widgetType;
	/** -1: not measured yet */
	private int lineCount = -1;
	/**
	 * Starts at -1 for the forwarded text in the same way.
	 */
	private int lineCountFwd = -1;
	/**
	 * Transient because SpannableStringBuilder is not Serializable; without it, writing this
	 * object would throw NotSerializableException.
	 */
	private transient SpannableStringBuilder spannableContent;
	private transient SpannableStringBuilder spannableContentFwd;

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

	public Integer getFailedFeed() {
		return failedFeed;
	}

	public void setFailedFeed(Integer failedFeed) {
		this.failedFeed = failedFeed;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getLineCountFwd() {
		return lineCountFwd;
	}

	public void setLineCountFwd(int lineCountFwd) {
		this.lineCountFwd = lineCountFwd;
	}

	public SpannableStringBuilder getSpannableContent() {
		return spannableContent;
	}

	public void setSpannableContent(SpannableStringBuilder spannableContent) {
		this.spannableContent = spannableContent;
	}

	public SpannableStringBuilder getSpannableContentFwd() {
		return spannableContentFwd;
	}

	public void setSpannableContentFwd(SpannableStringBuilder spannableContentFwd) {
		this.spannableContentFwd = spannableContentFwd;
	}
}
