/*
 * A settings screen that hands layout choice, view lookup, click handling and the notification
 * switch state to a CydeTiaMobileSetting helper, while the activity itself sets up only the top
 * bar. The helper is built before the base onCreate runs, and its file-size task runs again on
 * each resume.
 */
package com.cydetia.view.setting.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.CydeTiaMobileSetting;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.context.GlobalApplication;

public class SettingActivity extends BaseTopActivity {

	private CydeTiaMobileSetting mMobileSetting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it already exists when the hooks below run; loadLayout
		// reads its layout ID.
		mMobileSetting = new CydeTiaMobileSetting(this, (GlobalApplication) getApplication());
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadLayout() {
		setContentView(mMobileSetting.getSettingLayoutId());
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.menu_setting);

		mMobileSetting.findViews();
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		mMobileSetting.setListeners(this);
	}
	
	@Override
	protected void onClickEvent(View v) {
		mMobileSetting.onClickEvent(v);
	}

	@Override
	protected void processLogic() {
		// 消息Push Switch
		mMobileSetting.setNotificationSwitchState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs again every time the screen resumes, not only once in processLogic.
		mMobileSetting.executeFileSizeTask();
	}

	@Override
	public String getPageID() {
		return "Setting";
	}

}
