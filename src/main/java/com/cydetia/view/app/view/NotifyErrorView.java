package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.fjd.R;

/**
 * 门户加载失败的提示，内含重试按钮（button_try_again）
 */
public class NotifyErrorView extends RelativeLayout {

	public interface OnRetryClickListener {
		void onRetry();
	}

	public NotifyErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRetryListener(final OnRetryClickListener listener) {
		findViewById(R.id.button_try_again).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRetry();
			}
		});
	}
}
