/*
 * A single object receives the RongIM callbacks for the app. It supplies user and group info from
 * the app's IM service, sends taps on links, portraits, messages and conversations to app screens,
 * tracks connection status and stamps outgoing messages with the cached community ID. init builds
 * the one instance under a class lock. Construction registers it as provider and listener and
 * registers the feed and group message types, and when a token is cached it loads the current user
 * and then that user's group list. setOtherListener is a separate call that hooks the receive and
 * send listeners and swaps in MyExtensionModule.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.FeedMessageContent;
import com.cydetia.view.im.model.GroupMessageContent;
import com.cydetia.view.im.provider.impl.FeedMessageProvider;
import com.cydetia.view.im.provider.impl.GroupMessageProvider;
import com.cydetia.view.im.ui.ImageMessageShowActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener, RongIM.OnSendMessageListener, RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener, RongIM.LocationProvider, RongIM.ConversationListBehaviorListener {
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * The last status stored by onChanged or by the static setter, and null until either runs.
     * onSend does not read this field and asks the client for the live status instead.
     */
    private static RongIMClient.ConnectionStatusListener.ConnectionStatus rongIMConnectionStatus;

    /**
     * Providers, listeners and message types are registered every time, but the user-info request
     * runs only when DJCacheUtil holds a non-empty token, so a signed-out start makes no person
     * request.
     */
    private RongCloudEvent(Context context) {
        // 初始监听。
        initDefaultListener();
        // 注册自定义消息，如Feed消息
        registerCustomMessage();
        if(StringUtil.isNotEmpty(DJCacheUtil.readToken())){
            // 初始化融云用户信息
            initUserInfo(context);
        }
    }

    /**
     * Lets other code record a status without going through the SDK callback. The value overwrites
     * whatever onChanged stored last, and the next onChanged overwrites it in turn.
     */
    public static void setRongIMConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        rongIMConnectionStatus = connectionStatus;
    }

    public static RongIMClient.ConnectionStatusListener.ConnectionStatus getRongIMConnectionStatus() {
        return rongIMConnectionStatus;
    }

    /**
     * Every tapped link opens in WebActivity with category 10. Returning true marks the tap as
     * handled.
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", link);
        intent.putExtra("category", 10);
        context.startActivity(intent);
        return true;
    }

    /**
     * Set once by init; getInstance returns null until init has run.
     */
    private static RongCloudEvent mRongCloudInstance;

    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文
     */
    public static void init(Context context) {

        // The outer check skips the lock once the instance exists. The inner check under the class
        // lock keeps two threads that both saw null from building two instances. Calls after the
        // first ignore their context.
        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * 初始化监听器。
     */
    private void initDefaultListener() {
        //消息提供者
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        // The call above and this one both pass true, so the SDK caches the user and group info
        // these providers return.
        RongIM.setGroupInfoProvider(this, true);//设置群组信息的提供者。
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。
        RongIM.setLocationProvider(this);//设置地理位置提供者,不用位置提供者将不能支持地理位置
        RongIM.setConversationListBehaviorListener(this);//对话列表事件监听
        // onChanged receives every status change, including being kicked offline.
        RongIM.setConnectionStatusListener(this);
    }

    /**
     * 注册自定义消息，根据实际需求进行使用。
     */
    private void registerCustomMessage() {
        // Each custom content class is registered as a message type and paired with a provider
        // that renders it in the conversation view.
        RongIM.registerMessageType(FeedMessageContent.class);
        RongIM.registerMessageType(GroupMessageContent.class);
        RongIM.registerMessageTemplate(new FeedMessageProvider());
        RongIM.registerMessageTemplate(new GroupMessageProvider());
    }

    /**
     * The constructor does not call this method. Until a caller invokes it, onReceived, onSend and
     * onSent get no events and the default input bar stays in place.
     */
    public void setOtherListener(Conversation.ConversationType conversationType) {
        // 设置接收消息的监听器。
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setOnReceiveMessageListener(this);
        // 设置发送消息的监听器。
        RongIM.getInstance().setSendMessageListener(this);
        // 改变输入框扩展布局
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        // MyExtensionModule is itself a DefaultExtensionModule, so a repeated call finds the
        // custom module, unregisters it and registers a fresh one, leaving only one. If the list
        // is null or has no match, nothing is registered.
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * 获得 RongCloud 实例。
     *
     * @return RongCloud*
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    /**
     * When a message arrives with no embedded sender info, the sender's IM ID is converted to a
     * person ID and fetched asynchronously. A non-null result refreshes the SDK user cache so
     * names and avatars can update. Messages that already carry user info cause no request.
     */
    @Override
    public boolean onReceived(final Message message, int i) {
        if (message != null && message.getContent() != null && message.getContent().getUserInfo() == null) {
            ServiceFactory.getMIMInfoService(GlobalApplication
                    .getContext()).getIMPersonInfos(IMUserUtil
                    .convertIMUserIDToPID(message
                    .getSenderUserId()), new DefaultDataCallbackHandler<Void, Void, UserInfo>() {

                @Override
                public void onSuccess(UserInfo object) {

                    if (object != null) {
                        RongIM
                        .getInstance().refreshUserInfoCache(object);
                    }
                    super.onSuccess(object);
                }
            });
        }
        return false;
    }

    @Override
    public Message onSend(Message message) {
        // Any extra already set on the message is replaced by the cached community ID.
        message.setExtra(DJCacheUtil.readCommunityID());
        // The live status comes from the client, not from the static field that onChanged keeps.
        RongIMClient.ConnectionStatusListener.ConnectionStatus mRongIMConnectionStatus = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
        // Status is compared through getMessage() text rather than enum identity. A
        // network-unavailable or disconnected status starts a fresh token fetch and reconnect
        // before the message goes out; a kick by another login is broadcast.
        if (mRongIMConnectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getMessage()) ||
                mRongIMConnectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())) {
            //重新连接 ims
            ConnectRongUtils.getTheIMToken(GlobalApplication.getContext());
        } else if (mRongIMConnectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())) {
            ConnectRongUtils.kickdeBroadcast(DjIMContext.getInstance().mContext);
        }
        // The same message is returned in every branch, so the send goes ahead while a reconnect
        // is started.
        return message;
    }

    /**
     * This is a synchronous lookup. The IM user ID is converted to a person ID first, and an empty
     * or null ID returns null without calling the service.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        if (StringUtil.isNotEmpty(userId)) {
            return ServiceFactory.getMIMInfoService(GlobalApplication
                    .getContext()).getIMPersonInfosSync(IMUserUtil.convertIMUserIDToPID(userId));
        }
        return null;
    }

    /**
     * The group ID goes unchanged to the synchronous group lookup, with no empty check, unlike
     * getUserInfo.
     */
    @Override
    public Group getGroupInfo(String groupId) {
        Group group = ServiceFactory.getMIMInfoService(GlobalApplication
                .getContext()).getIMGroupSync(groupId);
        return group;
    }

    /**
     * Opens the person page with the converted person ID and the display name. It returns false
     * even after starting that page, so the tap is not marked handled.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {

        if (user != null) {
            Intent mIntent = new Intent(context, PersonActivity.class);
            mIntent.putExtra("personID",IMUserUtil.convertIMUserIDToPID(user.getUserId()));
            mIntent.putExtra("pName",user.getName());
            context.startActivity(mIntent);
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        return false;
    }

    /**
     * Dispatches by content type: a location opens the map, an image opens the viewer, a feed card
     * opens feed detail and rich content opens its URL. Only these four return true; any other
     * content returns false.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof LocationMessage) {
            LocationMessage mLocationMessage = (LocationMessage) message.getContent();
            MLocation mLocation = new MLocation();
            // Coordinates are passed as strings; a latitude of 31.2 becomes "31.2". The address is
            // left blank because only the POI name is copied.
            mLocation.setLat(String.valueOf(mLocationMessage.getLat()));
            mLocation.setLon(String.valueOf(mLocationMessage.getLng()));
            mLocation.setName(mLocationMessage.getPoi());
            mLocation.setAddr("");
            Intent intent = new Intent(context, MapViewActivity.class);
            intent.putExtra("location", mLocation);
            context.startActivity(intent);
        } else if (message.getContent() instanceof ImageMessage) {

            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, ImageMessageShowActivity.class);
            intent.putExtra("message", message);
            // The local URI is preferred and the remote URI is the fallback. The thumbnail extra
            // is added only when a thumbnail URI exists.
            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
            if (imageMessage.getThumUri() != null) {
                intent.putExtra("thumbnail", imageMessage.getThumUri());
            }
            context.startActivity(intent);
        }
        else if (message.getContent() instanceof FeedMessageContent) {//点击 feed 详情
            // The feed ID is carried in the content's extra field.
            String feedID = ((FeedMessageContent) message.getContent()).getExtra();
            Intent mIntent = new Intent(context, DetailActivity.class);
            mIntent.putExtra("feedID",feedID);
            context.startActivity(mIntent);
        } else if (message.getContent() instanceof RichContentMessage) {
            RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
            Intent mIntent = new Intent(context, WebActivity.class);
            mIntent.putExtra("web_url", mRichContentMessage.getUrl());
            context.startActivity(mIntent);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * Every status is stored, null included, before the check. A kick is detected by comparing
     * getValue() codes, while onSend compares getMessage() texts.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        Logger.D("djsq", "Envent status == " + status);
        rongIMConnectionStatus = status;
        if (status != null && status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            ConnectRongUtils.kickdeBroadcast(DjIMContext.getInstance().mContext);
        }
    }

    /**
     * No location screen opens here. The callback is only stored in DjIMContext, and nothing in
     * this class invokes it.
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
        DjIMContext.getInstance().setLastLocationCallback(callback);
    }

    /**
     * A private chat is checked with the server before it opens. Success starts the chat, failType
     * 1 shows the friend_not text and any other failure shows send_messages_no. A null reply does
     * nothing. Other conversation types open at once. Both paths return true, so the SDK does not
     * open the conversation itself.
     */
    @Override
    public boolean onConversationClick(final Context context, View view,
                                       final UIConversation conversation) {
        if (Conversation.ConversationType.PRIVATE.equals(conversation.getConversationType())) {
            ServiceFactory.getPersonService(context).getIMChatCheck(IMUserUtil.convertIMUserIDToPID(conversation
                    .getConversationTargetId()), DJCacheUtil.readCommunityID(),
                    new DataCallbackHandler<Void, Void, MReturnData<Boolean>>() {

                        @Override
                        public void onSuccess(MReturnData<Boolean> object) {
                            super.onSuccess(object);
                            if (object != null) {
                                if (object.isSuccess()) {
                                    RongIM.getInstance().startPrivateChat(context, conversation
                                            .getConversationTargetId(), conversation
                                            .getUIConversationTitle());
                                } else if (object.getFailType() == 1) {
                                    ToastUtil.showMessage(context, context.getResources().getString(R.string.friend_not));
                                } else {
                                    ToastUtil.showMessage(context, context.getResources().getString(R.string.send_messages_no));
                                }

                            }
                        }

                        @Override
                        public void onError(AppException e) {
                            super.onError(e);
                        }

                        @Override
                        public boolean onPreExecute() {

                            // The loading dialog shown before the request is hidden in
                            // onHandleFinal below.
                            ProgressLoading.progressNoneBgShow(context, context.getResources().getString(R.string.refresh_loading), true);
                            return super.onPreExecute();
                        }

                        @Override
                        public void onHandleFinal() {
                            ProgressLoading.progressNoneBgHide();
                            super.onHandleFinal();
                        }
                    });
        } else {
            // 非单聊会话
            RongIM.getInstance().startConversation(context, conversation.getConversationType(), conversation.getConversationTargetId(), conversation.getUIConversationTitle());
        }
        return true;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
        return false;
    }

    /**
     * The failure-code branches take no action. The method only logs the sent content by type and
     * returns false.
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {

        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            if (errorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                //不在聊天室
            } else if (errorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                //不在讨论组
            } else if (errorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                //不在群组
            } else if (errorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //你在他的黑名单中
            }
        }

        MessageContent mMessageContent = message.getContent();
        if (mMessageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) mMessageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (mMessageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) mMessageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (mMessageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) mMessageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (mMessageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage mRichContentMessage = (RichContentMessage) mMessageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + mRichContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }

        return false;
    }

    /**
     * Returns true, so portrait taps in the conversation list are consumed and do nothing.
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    /**
     * Clears both the memory cache and the disk cache of the SDK's ImageLoader singleton.
     */
    public void clearIMPic() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }


    /**
     * Fetches the signed-in person by the cached person and community IDs. The IM identity is
     * built from the converted ID, the name and the avatar URL requested with "1", then set as the
     * current user with sender info attached to messages. initUserGroupList runs on every success
     * callback, even when the person or its basic data is missing.
     */
    public void initUserInfo(Context context) {
        // 通过用户userid请求用户信息
        ServiceFactory.getPersonService(context).find(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
                new DefaultDataCallbackHandler<Void, Void, MPersonComplete>() {
                    @Override
                    public void onSuccess(MPersonComplete object) {

                        if (object != null) {
                            MPerson mMPerson = object.getPerson();
                            if (mMPerson != null && mMPerson.getPersonBasic() != null) {
                                MPersonBasic mMPersonBasic = mMPerson.getPersonBasic();
                                UserInfo mUserInfo = new UserInfo(IMUserUtil
                                        .convertPIDToIMUserID(mMPersonBasic.getpID()),
                                        mMPersonBasic.getpName(), Uri
                                        .parse(UrlUtil.getPersonAvatarUrl(
                                                mMPersonBasic.getpID(), "1")));
                                RongIM.getInstance().setCurrentUserInfo(mUserInfo);
                                // 设置是否显示发送者头像和昵称
                                RongIM.getInstance().setMessageAttachedUserInfo(true);
                            }
                        }
                        // The group list cached for group-card taps follows the signed-in user.
                        initUserGroupList();
                        super.onSuccess(object);
                    }

                });

    }

    /**
     * Uses DjIMContext's context instead of a passed one. The group content is saved as JSON under
     * the key UserGroupList. A null or empty result leaves any earlier cached list in place, and
     * there is no error override here.
     */
    public void initUserGroupList() {
        ServiceFactory.getGroupService(DjIMContext.getInstance().mContext).getUserGroups(1,1000,DJCacheUtil.readPersonID(),DJCacheUtil.readCommunityID(),new DataCallbackHandler<Void, Void, MPageObject<MGroup>>() {
            @Override
            public void onSuccess(MPageObject<MGroup> object) {
                if(object!=null && StringUtil.isNotEmpty(object.getContent())){
                    DJCacheUtil.keep("UserGroupList", JSONUtil.toJSON(object.getContent()));
                }
            }
        });
    }


}
