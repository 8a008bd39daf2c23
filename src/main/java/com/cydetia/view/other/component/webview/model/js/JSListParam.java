/*
 * Paging and tag fields are sent by the page and read through getters. data has no getter here;
 * only the host sets it.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.List;

/**
 * JS 请求一页列表数据的参数；回调时把 data 一并带回
 */
public class JSListParam extends JSCallbackParam {

	private boolean isCache;

	private String count;

	/**
	 * Boxed so that a missing page value stays null instead of defaulting to 0.
	 */
	private Integer page;

	private String tagID;

	private String tagName;

	private String maxTime;

	private List<?> data;

	public boolean isCache() {
		return isCache;
	}

	public String getCount() {
		return count;
	}

	public Integer getPage() {
		return page;
	}

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public String getMaxTime() {
		return maxTime;
	}

	public void setData(List<?> data) {
		this.data = data;
	}
}
