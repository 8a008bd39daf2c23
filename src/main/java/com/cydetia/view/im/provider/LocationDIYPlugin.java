package com.cydetia.view.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.fjd.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * 会话扩展栏的“位置”：在地图上选一个位置，作为位置消息发给当前会话
 */
public class LocationDIYPlugin implements IPluginModule {

	private final RongContext mContext;
	private Conversation.ConversationType mConversationType;
	private String mTargetId;

	public LocationDIYPlugin(RongContext context) {
		mContext = context;
	}

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_location);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.rc_plugins_location);
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		mConversationType = extension.getConversationType();
		mTargetId = extension.getTargetId();
		extension.startActivityForPluginResult(new Intent(mContext, MapSelectActivity.class), 25, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		MLocation location = (MLocation) data.getSerializableExtra("location");
		if (location != null) {
			LocationMessage content = LocationMessage.obtain(Double.parseDouble(location.getLat()),
					Double.parseDouble(location.getLon()), location.getName(), null);
			RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null, null);
		}
	}
}
