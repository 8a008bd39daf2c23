/*
 * Shows a GroupMessageContent message in a RongIM conversation as a bubble with a title and a
 * round image, and handles taps and long presses on it. newView inflates the layout once and
 * stores a ViewHolder in the view's tag, which bindView reads back to fill the title, image and
 * bubble side. A tap looks the group up by the content's extra in the cached group list, then
 * either opens a group chat or a GroupActivity page. A long press shows a dialog offering delete
 * and, when allowed, recall. getContentSummary gives the content text as the summary.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.GroupMessageContent;
import com.cydetia.view.im.ui.ConversationActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.List;

@ProviderTag(messageContent = GroupMessageContent.class)
public class GroupMessageProvider extends IContainerItemProvider.MessageProvider<GroupMessageContent> {
    /**
     * Used only for the error log when the recall resources are missing.
     */
    private static final String TAG = "GroupMessageContentProvider";

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_groupcontentmsg, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.group_title);
        holder.img = (AsyncImageView) view.findViewById(R.id.group_img);
        // Set once here, so every later rebinding of this reused view keeps the round image.
        holder.img.setCircle(true);
        holder.mLayout = (LinearLayout) view.findViewById(R.id.rc_layout);
        // bindView casts this tag back to ViewHolder, so views it binds must come from newView.
        view.setTag(holder);
        return view;

    }

    @Override
    public void onItemClick(View view, int position, GroupMessageContent content, UIMessage message) {
        // The "UserGroupList" cache holds the JSON list of groups; if it is missing or empty,
        // itemGroup stays null and the tap falls through to GroupActivity.
        String json = DJCacheUtil.read("UserGroupList");
        MGroup itemGroup = null;
        if (StringUtil.isNotEmpty(DJCacheUtil.read("UserGroupList"))) {
            List<MGroup> mGroupList = (List<MGroup>) JSONUtil.parseJSON(json, new TypeToken<List<MGroup>>() {
            }.getType());
            if (mGroupList != null) {
                // The loop has no break, so when several entries match, the last entry whose gID
                // equals the content's extra wins; the extra is the same value passed as groupID
                // below.
                for (MGroup mGroup : mGroupList) {
                    if (content.getExtra().equals(mGroup.getgID())) {
                        itemGroup = mGroup;
                    }
                }
            }
        }
        boolean isEnable = ConnectRongUtils.isGroupChatEnable(view.getContext());
        // The chat opens only if group chat is enabled, the group was found and its user status
        // equals 1009; the null check comes first because the status is unboxed for the
        // comparison. Example: status null, or 1009 with chat disabled, both go to GroupActivity.
        if (isEnable && (itemGroup != null) && (itemGroup.getUserStatus() != null) && (itemGroup.getUserStatus() == 1009)) {
            RongIM.getInstance().startGroupChat(view.getContext(), content.getExtra(), content.getTitle());
            // When tapped inside a conversation screen, that screen is finished so the new group
            // chat takes its place.
            if (view.getContext() instanceof ConversationActivity) {
                ((ConversationActivity) view.getContext()).finish();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), GroupActivity.class);
            intent.putExtra("groupID", content.getExtra());
            intent.putExtra("groupName", content.getTitle());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, GroupMessageContent content, final UIMessage message) {
        String[] items;
        String senderName = null;

        // Both public service types are matched by name; their sender name comes from the
        // message's user info, else from the public service profile of the target ID.
        if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            if (message.getUserInfo() != null) {
                senderName = message.getUserInfo().getName();
            } else {
                Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(message.getConversationType().getValue());
                PublicServiceProfile info = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, message.getTargetId());
                if (info != null)
                    senderName = info.getName();
            }

        } else {
            // For other conversations the message's user info is used, falling back to the cached
            // info for the sender ID; if neither exists the dialog title stays null.
            UserInfo userInfo = message.getUserInfo();
            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            }

            if (userInfo != null) {
                senderName = userInfo.getName();
            }
        }
        long oldSendTime = 0;
        long currentTime = 0;
        long deltaTime = RongIM.getInstance().getDeltaTime();
        // The local clock is shifted by the library's delta time so it can be compared with the
        // message's sent time.
        currentTime = System.currentTimeMillis() - deltaTime;
        oldSendTime = message.getSentTime();
        int messageRecallInterval = -1;
        // A message still sending or that failed cannot be recalled.
        boolean hasSend = !message.getSentStatus().equals(Message.SentStatus.SENDING) && !message.getSentStatus().equals(Message.SentStatus.FAILED);
        boolean enableMessageRecall = false;
        // If a resource is missing, the defaults false and -1 stay; with -1 the window is -1000
        // ms, so isInTime fails for any non-negative elapsed time.
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e(TAG, "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        // The interval is in seconds. Example: interval 120 gives 120000 ms; a message sent 90000
        // ms ago is in time, one sent 150000 ms ago is not.
        boolean isInTime = (currentTime - oldSendTime) <= (messageRecallInterval * 1000);
        // Recall is offered only for the current user's own messages that pass all three checks
        // above.
        if (hasSend && enableMessageRecall && isInTime && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            items = new String[2];
            items[0] = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
            items[1] = view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall);
        } else {
            items = new String[1];
            items[0] = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
        }


        // The context must be a FragmentActivity, since it is cast to one to show the dialog.
        ArraysDialogFragment.newInstance(senderName, items)
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {

                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        // Index 0 is delete in both lists; index 1 exists only in the two-item
                        // list, so recall is reachable only when the checks passed.
                        if (which == 0) {
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        } else if (which == 1) {
                            RongIM.getInstance().recallMessage(message.getMessage());
                        }
                    }
                }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    @Override
    public void bindView(View view, int position, GroupMessageContent content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.title.setText(content.getTitle());
        // With a null URL the image is cleared, because views are reused.
        if (content.getImageUrl() != null) {
            viewHolder.img.setResource(content.getImageUrl(), 0);
        } else {
            viewHolder.img.setResource(null, 0);
        }
        // Sent messages get the right-hand bubble, received ones the left-hand bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }


    }

    @Override
    public Spannable getContentSummary(GroupMessageContent content) {
        // The summary is the content string with no styling.
        Spannable spannable = new SpannableString(content.getContent());
        return spannable;
    }

    /**
     * Caches the three child views so bindView need not look them up on each rebinding.
     */
    class ViewHolder {

        LinearLayout mLayout;
        AsyncImageView img;
        TextView title;

    }
}
