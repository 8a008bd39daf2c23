package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的网页：页面可要求暂时禁止下拉
 */
public class PullableWebView extends WebView {

	private boolean canPull = true;

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	/** 允许下拉且已滚动到顶部时可以下拉刷新 */
	public boolean canPullDown() {
		return canPull && getScrollY() == 0;
	}
}
