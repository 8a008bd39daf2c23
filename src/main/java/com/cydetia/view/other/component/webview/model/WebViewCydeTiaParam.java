/*
 * Mutable Serializable bean that describes a page by ID, type and a preview flag. The flag
 * defaults to false and the strings stay null until set; the fixed serialVersionUID keeps
 * serialized forms readable after compatible changes.
 */
package com.cydetia.view.other.component.webview.model;

import java.io.Serializable;

/**
 * 网页传给应用的页面参数。
 */
public class WebViewCydeTiaParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pageID;
	private String pageType;
	private boolean preview;

	public String getPageID() {
		return pageID;
	}

	public void setPageID(String pageID) {
		this.pageID = pageID;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}
}
