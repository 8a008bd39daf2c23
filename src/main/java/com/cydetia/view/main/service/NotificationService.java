package com.cydetia.view.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.remind.DJRingtone;
import com.cydetia.mobile.android.framework.component.remind.DJVibrator;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.ObjUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 类功能:轮询调用
 * <br>
 * 
 */
public class NotificationService extends Service {

	//log记录
	private static final String TAG = "NotificationService";
	
	//全局环境上下文
	private Context mContext;
	
	//当前用户ID
	private String mUserID,mCommunityID;
	
	// 查询次数
	private Integer count;
	
	//对象存储管理类
	private NotificationDao notificationDao;
	
	/**
	 * last是否完成
	 */
	private boolean isGet = false;
	
	/**
	 * 默认开始启动：2000
	 */
	private long DELAY = 2000;
	
	/**
	 * 默认间隔时间：60000
	 */
	private long PERIOD = 60000;

	/**
	 * 时间调用对象
	 */
	private Timer timer;
	
	@Override
	public void onCreate() {
		this.mContext = this.getApplicationContext();
		
		mUserID = DJCacheUtil.readPersonID();
		
		notificationDao = new NotificationDao(mContext);
		
		// 从1开始计数
		count = 1;
		// timertask
		TimerTask task = new TimerTask() {
			public void run() {
				// 上一次尚未完成则跳过
				if (isGet) {
					return;
				}
				isGet = true;
				Logger.I(TAG, "恭喜你，我们要第" + String.valueOf(count) + "次获取消息");
				// 达到时间调用方法 方法内实现轮询需要调用的代码
				Integer firstCount = count;
				count++;
				// 所有的请求间隔*2处理
				if(firstCount % 2 == 1){

					// 是否开启微指令
					if(Configuration.isSupport(mContext, R.string.IsOpenInstructions)){
						getInstructionPermission();
					}
					// 是否开启手势锁
					if(Configuration.isSupport(mContext, R.string.OpenGestures)){
						getGestureState();
					}
					
					// 侧边栏未读数
					loadNotificationMessage();		
					
					//feed未读数
					loadFeedCount();		
				}

				
				isGet = false;

			}

			/**
			 * 获取消息
			 */
			private void loadNotificationMessage() {

				mCommunityID = DJCacheUtil.readCommunityID();
				
				if (!StringUtil.isEmpty(mCommunityID)) {
					try {
						NotificationProvider provider = ProviderFactory.getNotificationHttpProvider(mContext);
						
						//更新侧边栏未读数
						MNotificationAll object = provider.getAllNotifications(null);

						if (object!= null) {

							List<NotificationBean> Records = ObjUtil
									.convertMNotificationAllToNotificationBean(
											mUserID, object);
							
							if(Records.isEmpty()){//是否为空
								return;
							}
							
							List<NotificationBean> upgradeList=new ArrayList<NotificationBean>();
							
							String chooseCommunityID = DJCacheUtil.readCommunityID();
							boolean ischoose = false;
							NotificationBean chsooseBean = null;
							for(NotificationBean nb : Records){
								if(nb.noticeType == 11){
									String upgradeKey = StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), nb.communityID,"PersonUpgrade");
									DJCacheUtil.keep(upgradeKey, nb.getNotificationJson());
									if(chooseCommunityID.equals(nb.communityID)){
										chsooseBean = nb;
									}
									upgradeList.add(nb);
								}
								if(chooseCommunityID.equals(nb.communityID)){
									ischoose = true;
								}
							}
							Intent updateIntent;
							if(chsooseBean!=null){
								updateIntent = new Intent();
								updateIntent.setAction("person");
								updateIntent.putExtra("notification", chsooseBean.getNotificationJson());
								mContext.sendBroadcast(updateIntent);
							}
							Records.removeAll(upgradeList);
							if(Records.isEmpty()){//是否为空
								return;
							}
							
							//将notification格式转化后保存至sqlite3
							boolean isSuccess = notificationDao.insertToNotification(mUserID, Records);
														
							//如果有最新消息更新提示铃声
							if(ischoose){
								int mIsOpenNotificationBell = CacheAppData.readInt(
										mContext,
										StringUtil.makeupStringWithUnderline(
												DJCacheUtil.readPersonID(),
												"SoundMode"), 1);
								int mIsOpenNotificationVibrate = CacheAppData
										.readInt(
												mContext,
												StringUtil
														.makeupStringWithUnderline(
																DJCacheUtil
																		.readPersonID(),
																"VibrateMode"),
												1);
								//声音提醒
								if (mIsOpenNotificationBell == 1) {
									String sound = "android.resource://"
											+ mContext.getPackageName()
											+ "/"
											+ R.raw.fajiayanzheng;
									DJRingtone.ringtone().remind(sound);
								}
								//震动提醒
								if (mIsOpenNotificationVibrate == 1) {
									DJVibrator.vibrator().remind();
								}
								
								
							}
							
							//发送可以更新的广播,更新侧边栏
							if (isSuccess) {
								Intent intent = new Intent();
								intent.setAction("notification");
								mContext.sendBroadcast(intent);
							}
														
						}
							

					} catch (Exception e) {
						Logger.E(TAG, e);						
					}
					
				}


			}
			/**
			 * 获取未读数
			 */
			private void loadFeedCount() {
				boolean isPause = DJCacheUtil.readBoolean(mContext, "isMessagePause", true);
				//如果功能是暂停的则不启动请求
				if(isPause){
					return;
				}
				mCommunityID = DJCacheUtil.readCommunityID();

				if (!StringUtil.isEmpty(mCommunityID)) {//先读取数据库中的数据,再去服务器更新未读数
					// 从数据库查询出订阅到的主题模版；读不出时本轮不更新，轮询继续
					List<PresetMenu> presets;
					try {
						presets = ProviderFactory.getTopicReceiveProviderDB(mContext).list(mCommunityID);
					} catch (Exception e) {
						Logger.E(TAG, "读取订阅的主题出错", e);
						return;
					}

					// 初始化参数
					MHomeUnReadObject object = new MHomeUnReadObject();
					object.setCommunityID(mCommunityID);
					object.setTopicPreset(new ArrayList<MHomeUnReadParam>());
					
					// 客服tag，发现及机器人
					String customerTagID = "";
					String discoveryAIId = "";
					int unReadCount = 0;

					try {
						if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
							unReadCount = SyQiYuManager.SyUnicorn.getUnreadCount();
						} else if (Configuration.isSupport(mContext, R.string.im_switch) && 
								RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
							Conversation conversation = RongIMClient.getInstance()
									.getConversation(
											Conversation.ConversationType.CUSTOMER_SERVICE, 
											ConnectRongUtils.getCustomerServiceID());
							unReadCount = conversation.getUnreadMessageCount();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					for (PresetMenu preset : presets) {
						if (preset.getShowRedDot() != null && preset.getShowRedDot().intValue() == 1) {
							MHomeUnReadParam p = new MHomeUnReadParam();
							p.setTagID(preset.getmID());
							p.setTagName(preset.getmName());
							p.setTime(preset.getUnreadUpdateTime());
							object.getTopicPreset().add(p);
							
							// 客服
							if ("customer.menu.service".equalsIgnoreCase(preset.getCode())) {
								customerTagID = p.getTagID();
							}
							if ("header.bottomMenu.workQ".equalsIgnoreCase(preset
									.getCode())) {
								discoveryAIId = p.getTagID();
							}
						}
					}

					// 获取门户对象
					object.setGroup(new ArrayList<MHomeUnReadParam>());
					MPortalGroup oQuery = new MPortalGroup();
					oQuery.setuID(DJCacheUtil.readPersonID());
					oQuery.setcID(mCommunityID);
					List<MPortalGroup> groups = ProviderFactory
							.getPortalGroupProvider(mContext).list(oQuery);

					for (MPortalGroup group : groups) {
						MHomeUnReadParam p = new MHomeUnReadParam();
						p.setTagID(group.getGroupID());
						p.setTagName(group.getGroupName());
						p.setTime(group.getUnreadUpdateTime());
						object.getGroup().add(p);
					}

					try {
						// 启动红点刷新
						MHomeUnReadObject obj = ProviderFactory.getTopicProvider(
								NotificationService.this.getApplicationContext())
								.getUnReadFeedCount(mCommunityID, object);

						if (obj != null) {
							TopicReceiveProvider topicReceiveDBProvider = ProviderFactory.getTopicReceiveProviderDB(mContext);
							List<MHomeUnReadParam> preset = obj.getTopicPreset();
							if(preset!=null){
								// 客服
								for(MHomeUnReadParam p:preset){
									if(p.getTagID().equals(customerTagID)){
										p.setCount(unReadCount);
									}
									if(p.getTagID().equals(discoveryAIId)){
										/*
										 * 通知表中的未读数
										 */
										Integer YZSUnreadCount = notificationDao.findUnReadCount(DJCacheUtil.readCommunityID());

										if (YZSUnreadCount == null) {
											YZSUnreadCount = 0;
										}
										/*
										 * 与七鱼的未读消息
										 */
										int qyUnreadCount = 0;
										/*
										 * 与融云的未读消息
										 */
										int rcUnreadCount = 0;

										if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {

											qyUnreadCount = SyQiYuManager.SyUnicorn.getUnreadCount();
											
										} else if (Configuration.isSupport(mContext, R.string.im_switch) && 
												RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
											 rcUnreadCount = RongIMClient
													.getInstance().getTotalUnreadCount();
										}
										p.setCount(YZSUnreadCount + qyUnreadCount
												+ rcUnreadCount);
									}									
									// 更新未读数
									topicReceiveDBProvider.updateUnreadCount(mCommunityID,
											p.getTagID(), p.getCount(),null);
								}
								
								
							}
							
							List<MHomeUnReadParam> group = obj.getGroup();
							PortalGroupProvider groupDBProvider = ProviderFactory.getPortalGroupProvider(mContext);
							if (group != null) {
								for (MHomeUnReadParam p : group) {
									groupDBProvider.updateGroup(mCommunityID,
											p.getTagID(), null, p.getCount(),null, null);
								}
							}											
							
							// 广播消息通知 更新内容
							Intent intent = new Intent();
							intent.setAction("topic");
							intent.putExtra("type", "topic_unread");
							mContext.sendBroadcast(intent);
						}
					} catch (Exception e) {
						Logger.E(TAG, e);
					}
				}

			}
		};
		timer = new Timer();
		timer.schedule(task, DELAY, PERIOD);
		super.onCreate();
	}
	

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 得到手势锁的状态
	 */
	private void getGestureState() {
		try {
			MReturnData response = ProviderFactory.getLoginProvider(mContext)
					.getGestureStatus(DJCacheUtil.readPersonID());
			if (response != null && response.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) response
						.getContent();
				Boolean exist = (Boolean) map.get("exist");
				Boolean open = (Boolean) map.get("open");
				if (exist && open) {
					CacheAppData.keepInt(
							mContext,
							StringUtil.makeupStringWithUnderline(
									DJCacheUtil.readPersonID(),
									"lockPattern"), 1);
				} else {
					CacheAppData.keepInt(
							mContext,
							StringUtil.makeupStringWithUnderline(
									DJCacheUtil.readPersonID(),
									"lockPattern"), 0);
				}
				CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID()
						+ "_lock_key", exist);
			}
		} catch (Exception e) {
			Logger.E(TAG, e);
		}
	}
	
	/**
	 * 获取微指令权限
	 */
	private void getInstructionPermission() {
		mCommunityID = DJCacheUtil.readCommunityID();
		if (!StringUtil.isEmpty(mCommunityID)) {
			try {
				MReturnObject response = ProviderFactory
						.getCommentHttpProvider(mContext).getRight(mCommunityID,
								DJCacheUtil.readPersonID());
				if (response != null && response.isSuccess()
						&& response.getContent() != null) {

					Map<String, Object> maps = (Map<String, Object>) response
							.getContent();
					if (maps.containsKey("instruction")) {
						DJCacheUtil.keepBoolean(mContext,
								"isSupportInstructions",
								(Boolean) maps.get("instruction"));
					}
					if (maps.containsKey("recommendTagIDList")) {
						DJCacheUtil.keep("recommendTagIDListJson",
								JSONUtil.toJSON(
										(ArrayList<String>) maps
												.get("recommendTagIDList")));
					}

				}
			} catch (Exception e) {
				Logger.E(TAG, e);
			}
		}

}
}
