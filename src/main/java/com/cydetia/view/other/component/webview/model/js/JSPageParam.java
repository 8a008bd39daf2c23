package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页分页取数据的参数：页码、条数、是否只取本地缓存
 */
public class JSPageParam extends JSBaseParam {

	private Integer page;

	private String count;

	private boolean cache;

	public Integer getPage() {
		return page;
	}

	public String getCount() {
		return count;
	}

	public boolean isCache() {
		return cache;
	}
}
