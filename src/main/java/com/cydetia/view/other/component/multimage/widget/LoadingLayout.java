package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态：加载中显示转圈，没有数据或失败时显示提示文字
 */
public class LoadingLayout extends FrameLayout {

	private final ProgressBar progress;

	private final TextView message;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		message = new TextView(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		showLoading(false);
	}

	public void showLoading(boolean show) {
		progress.setVisibility(show ? VISIBLE : GONE);
		message.setVisibility(GONE);
		setVisibility(show ? VISIBLE : GONE);
	}

	public void showEmpty(String text) {
		showMessage(text);
	}

	public void showFailed(String text) {
		showMessage(text);
	}

	private void showMessage(String text) {
		setVisibility(VISIBLE);
		progress.setVisibility(GONE);
		message.setVisibility(VISIBLE);
		message.setText(text);
	}
}
