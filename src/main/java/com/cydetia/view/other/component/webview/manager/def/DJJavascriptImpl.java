package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.tencent.smtt.sdk.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * X5网页调用本地功能的接口（dj）：网页传 JSON 参数，页面重写对应的 ...In 方法；
 * 页面在 setupSupportMethod 中登记自己支持的方法，网页以 getSupportMethods 查询。
 */
public class DJJavascriptImpl {

	protected Activity mContext;

	protected WebView webView;

	private Set<String> supportMethods;

	public DJJavascriptImpl(Activity activity, WebView webView) {
		this.mContext = activity;
		this.webView = webView;
	}

	public void setupSupportMethod() {
	}

	protected void addSupportMethods(Set<String> methods) {
		supportMethods.addAll(methods);
	}

	@JavascriptInterface
	public String getSupportMethods() {
		if (supportMethods == null) {
			supportMethods = new HashSet<String>();
			setupSupportMethod();
		}
		return JSONUtil.toJSON(supportMethods);
	}

	@JavascriptInterface
	public void showFeedDetail(String json) {
		showFeedDetailIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	public void showFeedDetailIn(JSFeedParam param) {
	}

	@JavascriptInterface
	public void showProduct(String json) {
		showProductIn(JSONUtil.parseJSON(json, JSProductParam.class));
	}

	public void showProductIn(JSProductParam param) {
	}

	@JavascriptInterface
	public void showPortalDetail(String portalId) {
	}

	@JavascriptInterface
	public void requestPortalList(String moreType) {
	}
}
