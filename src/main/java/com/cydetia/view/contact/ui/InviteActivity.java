package com.cydetia.view.contact.ui;

import android.view.View;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.IntentUtil;

/**
 * 邀请同事（标题为 extra show_title）：显示当前社区的邀请链接，点“短信邀请”以短信发出
 */
public class InviteActivity extends BaseTopActivity {

	private String inviteText;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_invite);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getIntent().getStringExtra("show_title"));
	}

	@Override
	protected void findView() {
		inviteText = getString(R.string.invite_text, DJCacheUtil.read("communityName"),
				Configuration.getWebShortChain(mContext) + DJCacheUtil.read("communityShortChain"));
		((TextView) findViewById(R.id.invite_content)).setText(inviteText);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		findViewById(R.id.invite_sms).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.invite_sms) {
			IntentUtil.smsToSomeOne(mContext, "", inviteText);
		}
	}

	@Override
	public String getPageID() {
		return "Invite";
	}
}
