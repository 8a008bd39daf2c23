/*
 * Shows one image screen that finishes itself after 3000 ms, or at once when the image is tapped.
 * The delayed close goes through one Handler and Runnable pair, so it can be withdrawn when the
 * activity is destroyed.
 */
package com.cydetia.view.login.ui;

import android.os.Handler;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;

/**
 * 启动后延时展示页：显示应用标志片刻后自动关闭，点击也可关闭
 */
public class IntroDelayShowActivity extends CydetiaBaseActivity {

	private final Handler handler = new Handler();

	private final Runnable close = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro_delay);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.intro_delay_image).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The delay is in milliseconds, so the screen lasts 3 seconds unless tapped.
		handler.postDelayed(close, 3000);
	}

	@Override
	protected void onClickEvent(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Withdraws the pending close so finish is not posted again after a tap has already closed
		// the page.
		handler.removeCallbacks(close);
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "IntroDelayShow";
	}
}
