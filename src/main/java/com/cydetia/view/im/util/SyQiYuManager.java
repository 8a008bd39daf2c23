/*
 * The instance holds the merchant product list and opens chats. SyUnicorn and SyPOPManager are
 * static entry points for user identity, unread counts and sessions, and SySession is the value
 * they pass around. Listeners handed to them are not stored, so they are never called.
 */
package com.cydetia.view.im.util;

import android.content.Context;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.pay.model.MProduct4Qy;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服（网易七鱼）的封装：会话列表、未读数、用户信息和打开客服会话。
 * 本安装包不带七鱼 SDK，行为同没有客服 SDK 的设备：没有会话，未读数为 0，打开客服会话时提示暂不支持。
 */
public class SyQiYuManager {

    /** 七鱼开关打开时由 GlobalApplication 调 {@link #init} 建立 */
    public static SyQiYuManager mSyQiYuManager;

    private final Context mContext;
    /** 客服对应的商户列表（商品），退出登录时清空 */
    private final List<MProduct4Qy> mProduct4QyList = new ArrayList<MProduct4Qy>();

    private SyQiYuManager(Context context) {
        // The application context is kept, so holding the manager in a static field does not hold
        // on to an activity.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Each call replaces the static instance and drops any products kept in the old one;
        // before the first call the field is null.
        mSyQiYuManager = new SyQiYuManager(context);
    }

    public List<MProduct4Qy> getMProduct4QyList() {
        // Returns the field itself rather than a copy, so changes made by a caller are seen by
        // every later reader.
        return mProduct4QyList;
    }

    public void startCustomServiceChat(MProduct4Qy product, boolean showTitle) {
        // Shorthand that passes singleShop as false.
        startCustomServiceChat(product, showTitle, false);
    }

    /** 没有客服 SDK，会话打不开 */
    public void startCustomServiceChat(MProduct4Qy product, boolean showTitle, boolean singleShop) {
        ToastUtil.showMessage(mContext, R.string.function_not_support);
    }

    /** 客服界面里自己的头像 */
    public void setRightAvatar(String avatarUrl) {
    }

    /** 把当前用户报给客服系统 */
    public void initUserInfo() {
    }

    public void setTitleBackgroundColor(int color) {
    }

    /** 七鱼入口（Unicorn）：用户信息与未读数 */
    public static class SyUnicorn {

        public interface UnreadCountChangeListener {
            void onUnreadCountChange(int count);
        }

        /** null 表示注销当前客服用户 */
        public static void setUserInfo(String userID) {
        }

        public static int getUnreadCount() {
            return 0;
        }

        public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        }
    }

    /** 七鱼会话管理（POPManager） */
    public static class SyPOPManager {

        public interface OnSessionListChangedListener {
            void onSessionUpdate(List<SySession> sessions);

            void onSessionDelete(String contactId);
        }

        public static List<SySession> getSessionList() {
            // Returns a new empty list on each call, so a caller may add to it without affecting
            // later calls, for example the placeholder from getNullSession.
            return new ArrayList<SySession>();
        }

        public static void deleteSession(String contactId, boolean clearMessages) {
        }

        public static void addOnSessionListChangedListener(OnSessionListChangedListener listener, boolean add) {
        }
    }

    /** 一个客服会话：商户 ID 与最后一条消息的时间 */
    public static class SySession {
        private final String contactId;
        private final long time;

        public SySession(String contactId, long time) {
            this.contactId = contactId;
            this.time = time;
        }

        public String getContactId() {
            return contactId;
        }

        public long getTime() {
            return time;
        }

        /** 还没有会话时的占位会话，对应没有商户 ID 的商品 */
        public static SySession getNullSession() {
            // Contact "-1" and time 0 are the values SessionListAdapter maps to products without a
            // merchant ID and to a blank time.
            return new SySession("-1", 0);
        }
    }
}
