/*
 * Shows the conversation setting layout under a top bar titled with the settings string and a back
 * button that finishes the activity; processLogic does nothing, and null is reported as the page
 * ID.
 */
package com.cydetia.view.im.ui;

import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

public class ConversationSettingActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_im_conversation_setting);
	    topbarView.setTitle(R.string.menu_setting);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public String getPageID() {
		return null;
	}
}
