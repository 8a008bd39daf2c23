package com.cydetia.view.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新：内容下拉时回调 onRefresh，刷新完成后调用 refreshFinish 收起；内容为 PullableWebView 时按其是否允许下拉
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(PullToRefreshLayout.this);
			}
		});
	}

	@Override
	public boolean canChildScrollUp() {
		View child = getChildCount() > 1 ? getChildAt(1) : null;
		if (child instanceof PullableWebView) {
			return !((PullableWebView) child).canPullDown();
		}
		return super.canChildScrollUp();
	}

	/** 刷新结束，state 为结果（0 成功） */
	public void refreshFinish(int state) {
		setRefreshing(false);
	}
}
