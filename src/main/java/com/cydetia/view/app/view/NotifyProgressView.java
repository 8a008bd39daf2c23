/*
 * Progress panel built in code: a horizontal progress bar spanning the width with a loading
 * caption beneath it, both exposed so callers can update them.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.callback.IRefreshView;

/**
 * 门户下载进度：进度条和说明文字
 */
public class NotifyProgressView extends LinearLayout implements IRefreshView {

	private final ProgressBar progressView;
	private final TextView progressIntroView;

	public NotifyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The range is 0 to 100, so callers set a percentage directly, e.g. 45 for 45 percent.
		progressView.setMax(100);
		addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progressIntroView = new TextView(context);
		progressIntroView.setText(R.string.portal_loading);
		addView(progressIntroView);
	}

	public ProgressBar getProgressView() {
		return progressView;
	}

	public TextView getProgressIntroView() {
		return progressIntroView;
	}

	/** 换肤后重绘 */
	@Override
	public void refreshView() {
		// Only invalidates; colours already applied to the child views are not reloaded here.
		invalidate();
	}
}
