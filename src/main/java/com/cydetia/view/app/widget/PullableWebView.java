/*
 * WebView with a pull switch: canPullDown is true only when pulling is enabled, which it is by
 * default, and the page is scrolled to its very top.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的 WebView：页面滚动到顶部且允许下拉时，PullToRefreshLayout 才接管下拉
 */
public class PullableWebView extends WebView {

	private boolean canPull = true;

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	public boolean canPullDown() {
		return canPull && getScrollY() == 0;
	}
}
