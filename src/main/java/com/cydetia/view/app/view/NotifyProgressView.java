package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.component.skin.ThemeEngine;

/**
 * 门户加载进度：进度条和其下的说明文字，文字随主题色
 */
public class NotifyProgressView extends LinearLayout implements IRefreshView {

	private final ProgressBar progressView;

	private final TextView progressIntroView;

	public NotifyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressView.setMax(100);
		progressIntroView = new TextView(context);
		addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(progressIntroView);
	}

	public ProgressBar getProgressView() {
		return progressView;
	}

	public TextView getProgressIntroView() {
		return progressIntroView;
	}

	@Override
	public void refreshView() {
		progressIntroView.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
	}
}
