/*
 * Error panel that adds its own failure text in the constructor and, once inflated, wires a retry
 * button found among its children to an optional listener.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 门户加载失败的提示，点“重试”按钮（布局中的 button_try_again）通知重试监听
 */
public class NotifyErrorView extends LinearLayout {

	private OnRetryClickListener onRetryListener;

	public NotifyErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TextView hint = new TextView(context);
		hint.setText(R.string.portal_load_failed);
		addView(hint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up only after inflation because the button comes from child layout XML; if no
		// such child exists, retry is simply not wired.
		Button retry = (Button) findViewById(R.id.button_try_again);
		if (retry != null) {
			retry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked at click time, so a listener set after inflation still takes effect,
					// and with no listener clicks are ignored.
					if (onRetryListener != null) {
						onRetryListener.onRetry();
					}
				}
			});
		}
	}

	public void setOnRetryListener(OnRetryClickListener onRetryListener) {
		this.onRetryListener = onRetryListener;
	}

	public interface OnRetryClickListener {
		void onRetry();
	}
}
