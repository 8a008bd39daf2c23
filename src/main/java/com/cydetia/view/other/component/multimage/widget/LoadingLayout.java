/*
 * Builds a centred vertical spinner and text label in code. Each show method sets the visibility
 * of the whole layout and of both children in one go, so the last call decides what is shown.
 */
package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态条：加载中显示进度圈，空或失败时显示提示文字，加载完成后隐藏
 */
public class LoadingLayout extends LinearLayout {

	private final ProgressBar mProgress;
	private final TextView mMessage;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mMessage = new TextView(context);
		addView(mProgress);
		addView(mMessage);
	}

	public void showLoading(boolean show) {
		// showLoading(false) hides the whole layout, but it still leaves the spinner visible for
		// when the layout is shown again.
		setVisibility(show ? VISIBLE : GONE);
		mProgress.setVisibility(VISIBLE);
		mMessage.setVisibility(GONE);
	}

	/**
	 * The empty and failed states look the same; only the message text differs.
	 */
	public void showEmpty(String message) {
		showMessage(message);
	}

	public void showFailed(String message) {
		showMessage(message);
	}

	private void showMessage(String message) {
		setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
		mMessage.setVisibility(VISIBLE);
		mMessage.setText(message);
	}
}
