/*
 * Plugin module that RongCloud's extension bar asks for an icon and a label, and calls when
 * tapped. On a tap, onClick stores a send callback and opens the map screen. The chosen location
 * then comes back through that callback, which sends it.
 */
package com.cydetia.view.im.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.DjIMContext;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * 会话输入栏的"位置"按钮：打开地图选点（MapSelectActivity），选中的位置作为位置消息发到当前会话。
 * 选点界面通过 DjIMContext 里挂起的位置回调交回结果。
 */
public class LocationDIYPlugin implements IPluginModule {

	private final RongContext mContext;

	public LocationDIYPlugin(RongContext context) {
		mContext = context;
	}

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_location);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.rc_plugins_location);
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		// The conversation type and target are read at tap time and captured by the callback, so
		// the message goes to the conversation where the button was pressed.
		final Conversation.ConversationType type = extension.getConversationType();
		final String targetId = extension.getTargetId();
		DjIMContext.getInstance().setLastLocationCallback(new RongIM.LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				RongIM.getInstance().sendMessage(Message.obtain(targetId, type, message), null, null, null);
			}
		});
		currentFragment.startActivity(new Intent(currentFragment.getActivity(), MapSelectActivity.class));
	}

	/**
	 * Left empty because the map screen is started with startActivity, not for a result; the
	 * location returns through the callback instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
