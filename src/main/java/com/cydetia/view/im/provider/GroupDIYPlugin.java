/*
 * Adds a group entry to the chat plugin panel that lets the user pick a group and posts it as a
 * group card message in the current conversation. onClick saves the extension and opens
 * ScopeOptionActivity with request code 30, passing the current group id when the chat is a group
 * chat. onActivityResult parses the returned JSON map of groups and builds a GroupMessageContent
 * from the first entry. It inserts that card into the conversation as sent by the current user and
 * sends the inserted message once the insert succeeds.
 */
package com.cydetia.view.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.GroupMessageContent;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupDIYPlugin implements IPluginModule {

	private RongContext mContext;
	private String mTargetId;
	/**
	 * Set in onClick and read in onActivityResult for the conversation type and target id, so
	 * onClick must have run first.
	 */
	private RongExtension mRongExtension;

	public GroupDIYPlugin(RongContext context) {
		mContext = context;
	}

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_group);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.title_groups);
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		mRongExtension = extension;
		Intent intent = new Intent(mContext, ScopeOptionActivity.class);
		intent.putExtra("isGroupSupportMuti", false);
		intent.putExtra("category", 3);
		intent.putExtra("isRongCloud", true);

		Conversation.ConversationType conversationType = extension.getConversationType();
		// In a group chat the current group id is added as an extra; other conversation types add
		// none.
		if (conversationType != null && conversationType == Conversation.ConversationType.GROUP) {
			intent.putExtra("currentGroupId", mRongExtension.getTargetId());// 群聊传入当前群id
		}
		extension.startActivityForPluginResult(intent, 30, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK && requestCode == 30 && data != null) {
			String result = data.getStringExtra("result");
			if (!StringUtil.isEmpty(result)) {
				// The result is a JSON object mapping strings to MGroup values; the TypeToken
				// gives the parser the generic map type.
				Map<String, MGroup> map = (Map<String, MGroup>) JSONUtil.parseJSON(result, new TypeToken<HashMap<String, MGroup>>() {
				}.getType());
				Iterator<Map.Entry<String, MGroup>> iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					MGroup value = iterator.next().getValue();
					GroupMessageContent content = new GroupMessageContent();
					// The avatar URL is built from the cached community id and the chosen group's
					// id.
					content.setImageUrl(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), value.getgID(), "1"));
					content.setTitle(value.getgName());
					// The conversation list shows the content as the card's summary.
					content.setContent(value.getgName());
					content.setExtra(value.getgID());
					// The card is first inserted locally with the current user as sender, and the
					// send happens only in the success callback, so a failed insert sends nothing.
					RongIM.getInstance().getRongIMClient().insertMessage(mRongExtension.getConversationType(), mRongExtension.getTargetId(),
							RongIM.getInstance().getRongIMClient().getCurrentUserId(), content, new RongIMClient.ResultCallback<Message>() {

								@Override
								public void onSuccess(Message message) {
									if (message == null) {
										return;
									}
									// The message returned by the insert is the one sent, and the
									// fixed string meaning "group card" is passed as the second
									// argument.
									RongIM.getInstance().getRongIMClient().sendMessage(message, "群组名片", null, null);
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
								}
							});
					break; // 此处仅解析第一个.
				}
			}
		}
	}
}
