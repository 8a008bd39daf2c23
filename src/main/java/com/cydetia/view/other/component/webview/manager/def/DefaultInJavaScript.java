package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 网页内容回传给本地的接口（injs）：页面描述、页面参数、表单保存、输入框获得焦点。页面按需重写。
 */
public class DefaultInJavaScript {

	protected Activity mActivity;

	public DefaultInJavaScript(Activity activity) {
		this.mActivity = activity;
	}

	@JavascriptInterface
	public void getWebDesc(String desc) {
	}

	@JavascriptInterface
	public void getWebParam(String cydetiaAppParamJson) {
	}

	@JavascriptInterface
	public void saveFormFeed(String status, String formID, String formRecordID, String title) {
	}

	@JavascriptInterface
	public void onInputFoucs(String callbackId, String type, String inputValue) {
	}
}
