package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求登录，noLoginVc 为 "1" 时不打开登录页
 */
public class JSNeedLoginParam extends JSBaseParam {

	private String noLoginVc;

	public String getNoLoginVc() {
		return noLoginVc;
	}
}
