/*
 * Shows an IntroView filled with the string arrays passed as the "background" and "image" extras,
 * and finishes when the view reports it is done. findView must run before setListener and
 * processLogic, since both use introView.
 */
package com.cydetia.view.login.ui;

import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.login.view.IntroView;
import com.cydetia.view.main.base.CydetiaBaseActivity;

/**
 * 引导页：按启动页传入的背景和图片（extras background、image）逐页显示，翻过最后一页即关闭
 */
public class IntroActivity extends CydetiaBaseActivity {

	private IntroView introView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro);
	}

	@Override
	protected void findView() {
		introView = (IntroView) findViewById(R.id.intro_view);
	}

	@Override
	protected void setListener() {
		introView.setOnClickFinishListener(new IntroView.OnFinishListener() {
			@Override
			public void onFinish(IntroView view) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		// A missing extra gives null from getStringArrayExtra, and that null is passed on to
		// IntroView unchanged.
		introView.setBackGroundAndImage(getIntent().getStringArrayExtra("background"),
				getIntent().getStringArrayExtra("image"));
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	public String getPageID() {
		return "Intro";
	}
}
