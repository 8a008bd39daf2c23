/*
 * Tells the page in a WebView whether the app view is showing, by calling web.appViewShowState
 * with '1' on RESTART and '0' on PAUSE. Other states or null arguments do nothing.
 */
package com.cydetia.view.lifecircle;

import android.webkit.WebView;

public class LifeCircleExtraUtil {

	public static void webOriginalAppViewShowState(WebView webView, OnLifeCircleExtraState state) {
		if (webView == null || state == null)
			return;
		if ( state == OnLifeCircleExtraState.RESTART ) {
			webView.loadUrl("javascript:web.appViewShowState('1')");
		}
		else if ( state == OnLifeCircleExtraState.PAUSE ) {
			webView.loadUrl("javascript:web.appViewShowState('0')");
		}
	}
}
