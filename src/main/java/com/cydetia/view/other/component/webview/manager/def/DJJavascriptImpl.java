/*
 * Sends the base bridge's page replies into a Tencent X5 WebView instead. The base class receives
 * a null system WebView, so every reply reaches the page only through the override below.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 的 "dj" JS 接口，方法同 DJJavascriptImplOriginal
 */
public class DJJavascriptImpl extends DJJavascriptImplOriginal {

	private final WebView x5WebView;

	public DJJavascriptImpl(Activity activity, WebView x5WebView) {
		super(activity, null);
		this.x5WebView = x5WebView;
	}

	@Override
	protected void loadJs(String js) {
		if (x5WebView != null) {
			x5WebView.loadUrl(js);
		}
	}
}
