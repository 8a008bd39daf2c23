/*
 * Keeps the host Activity for subclasses and exposes saveFormFeed, which the page calls on a
 * background bridge thread. The base body ignores the call, so a subclass must override it to
 * react.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 以 "injs" 注入页面的 JS 接口：表单页保存结果等，宿主重写需要的方法
 */
public class DefaultInJavaScript {

	protected Activity mActivity;

	public DefaultInJavaScript(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 表单保存完成
	 *
	 * @param status 0 为保存成功
	 */
	@JavascriptInterface
	public void saveFormFeed(String status, String formID, String formRecordID, String title) {
	}
}
