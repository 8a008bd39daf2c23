package com.cydetia.view.im.util;

import android.content.Context;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.pay.model.MProduct4Qy;

import java.util.ArrayList;
import java.util.List;

/**
 * 七鱼客服的封装（QiYu_switch 为 Y 时由 GlobalApplication 初始化）。本机没有七鱼客服服务：
 * 不产生会话和未读消息，发起客服会话时提示暂不支持；用户信息、头像、标题色和商品列表照常保存。
 */
public class SyQiYuManager {

	public static SyQiYuManager mSyQiYuManager;

	private final Context context;

	private final List<MProduct4Qy> mProduct4QyList = new ArrayList<MProduct4Qy>();

	private String rightAvatar;

	private int titleBackgroundColor;

	private SyQiYuManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		mSyQiYuManager = new SyQiYuManager(context.getApplicationContext());
	}

	/** 客服会话中本人的头像 */
	public void setRightAvatar(String url) {
		this.rightAvatar = url;
	}

	public void setTitleBackgroundColor(int color) {
		this.titleBackgroundColor = color;
	}

	/** 以当前登录人的身份登记到客服 */
	public void initUserInfo() {
		SyUnicorn.setUserInfo(DJCacheUtil.readPersonID());
	}

	public List<MProduct4Qy> getMProduct4QyList() {
		return mProduct4QyList;
	}

	public void startCustomServiceChat(MProduct4Qy product, boolean showShop) {
		startCustomServiceChat(product, showShop, false);
	}

	public void startCustomServiceChat(MProduct4Qy product, boolean showShop, boolean showProduct) {
		ToastUtil.showMessage(context, R.string.function_not_support);
	}

	/**
	 * 客服的用户和未读数
	 */
	public static class SyUnicorn {

		private static String userInfo;

		private static final List<UnreadCountChangeListener> listeners = new ArrayList<UnreadCountChangeListener>();

		public interface UnreadCountChangeListener {
			void onUnreadCountChange(int count);
		}

		/** null 表示注销 */
		public static void setUserInfo(String personID) {
			userInfo = personID;
		}

		public static int getUnreadCount() {
			return 0;
		}

		public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
			if (add) {
				listeners.add(listener);
			} else {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * 与各商家的客服会话
	 */
	public static class SyPOPManager {

		private static final List<SySession> sessions = new ArrayList<SySession>();

		private static final List<OnSessionListChangedListener> listeners = new ArrayList<OnSessionListChangedListener>();

		public interface OnSessionListChangedListener {
			void onSessionUpdate(List<SySession> sessionList);

			void onSessionDelete(String contactId);
		}

		public static List<SySession> getSessionList() {
			return new ArrayList<SySession>(sessions);
		}

		public static void deleteSession(String contactId, boolean clearMessages) {
			for (SySession session : sessions) {
				if (session.getContactId().equals(contactId)) {
					sessions.remove(session);
					for (OnSessionListChangedListener listener : listeners) {
						listener.onSessionDelete(contactId);
					}
					return;
				}
			}
		}

		public static void addOnSessionListChangedListener(OnSessionListChangedListener listener, boolean register) {
			if (register) {
				listeners.add(listener);
			} else {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * 一个客服会话：对方（商家）ID、最近消息时间
	 */
	public static class SySession {

		private final String contactId;

		private final long time;

		public SySession(String contactId, long time) {
			this.contactId = contactId;
			this.time = time;
		}

		/** 没有会话时列表中显示的空会话（默认客服，ID 为 -1） */
		public static SySession getNullSession() {
			return new SySession("-1", 0);
		}

		public String getContactId() {
			return contactId;
		}

		public long getTime() {
			return time;
		}
	}
}
