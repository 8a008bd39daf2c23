/*
 * Builds rows from stored NotificationBean records that hold a type and raw JSON, decoding the
 * JSON as a notification or an invite. Notifications follow the same type and sub-type dispatch to
 * NotificationSetupUtils builders as the @ adapter. Every row gets its own NotificationClick bound
 * to that bean and to the shared list. A click may open a detail page taken from the comment's
 * extension data and then a receipt URL. It then deletes the notification from the local database,
 * removes the bean from the list, refreshes this adapter and sends a "notification" broadcast.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.NotificationDao;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: NotificationRecentAdapter
 * @Description:最近的提醒适配器
 */
public class NotificationRecentAdapter extends MBaseAdapter {

	/**
	 * This same list is handed to every NotificationClick, which removes the clicked bean from it.
	 */
	private List<NotificationBean> notificationBeanList;

	public NotificationRecentAdapter(Context context, List<NotificationBean> notificationBeanList) {
		super(context);		
		 this.notificationBeanList = notificationBeanList;
	}

	/**
	 * Static and taking the context as a parameter; matches the URL host against the configured
	 * web host without regard to case, and a URL with no host gives false.
	 */
	private static boolean isWebHostUrl(Context context, String url) {
		String host = Uri.parse(url).getHost();
		String webHost = Uri.parse(Configuration.getWebHost(context)).getHost();
		return host != null && host.equalsIgnoreCase(webHost);
	}

	@Override
	public int getCount() {
		return notificationBeanList.size();
	}

	@Override
	public Object getItem(int sign) {
		return notificationBeanList.get(sign);
	}

	@Override
	public long getItemId(int sign) {
		return sign;
	}

	@Override
	public View getView(final int sign, View convertView, ViewGroup parent) {
		// A bean's notificationType selects how its JSON is read: 0 as an MNotification, 1 as an
		// invite; any other value, or a notification with no type, shows the default row.
		NotificationBean notificationBean = notificationBeanList.get(sign);
		// A new builder is created for every row that is bound.
		NotificationSetupUtils notificationSetupUtils = new NotificationSetupUtils(mContext);		
		switch (notificationBean.notificationType) {
		case 0:

			// The bean's stored JSON is parsed again each time the row is bound.
			MNotification notification = JSONUtil.parseJSON(notificationBean.notificationJson, MNotification.class);
			if (notification.getNotificationType() != null) {
				// Logs the sub-type of every type-0 row that has a non-null type.
				Logger.D("djsq", "SubNotificationType ===================== "+notification.getSubNotificationType());
				if (notification.getNotificationType() == 1) {
					// The null test comes first, so the later comparisons that unbox the sub-type
					// never see null.
					if(notification.getSubNotificationType()==null||
							notification.getSubNotificationType()==26||notification.getSubNotificationType()==30){
						// Each builder call receives a fresh NotificationClick tied to this bean
						// and the shared list.
						convertView = notificationSetupUtils.setupSystem(convertView, notification.getSubNotificationType(), notification.getNotificationTime(),notification.getNotificationContent(), new NotificationClick(mContext,notificationBean, notificationBeanList));
					}else if(notification.getSubNotificationType()==27||notification.getSubNotificationType()==28||notification.getSubNotificationType()==29||
							notification.getSubNotificationType()==31||notification.getSubNotificationType()==32||notification.getSubNotificationType()==37){
						if(!StringUtil.isBlank(notification.getNotificationContent())){
							convertView = notificationSetupUtils.setupServiceReceipts(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class),notification,new NotificationClick(mContext,notificationBean, notificationBeanList));
						}else{
							convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
						}
					}else if(notification.getSubNotificationType()==33){
						convertView = notificationSetupUtils.setupSystemReceiptsLouder(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class),notification,new NotificationClick(mContext,notificationBean, notificationBeanList));
					}else if(notification.getSubNotificationType()==34||
							notification.getSubNotificationType()==65||notification.getSubNotificationType()==66||notification.getSubNotificationType()==67||notification.getSubNotificationType()==69){
						// type 67 carries plain text content instead of JSON
						if(notification.getSubNotificationType()==67){
							// Sub-type 67 content is wrapped as the receipt's content text rather
							// than parsed.
							ServiceReceipt Complain =new ServiceReceipt();
							Complain.setContent(notification.getNotificationContent());
							convertView = notificationSetupUtils.setupServiceReceiptsHead(convertView,Complain,notification,new NotificationClick(mContext,notificationBean, notificationBeanList));
						}else{
							convertView = notificationSetupUtils.setupServiceReceiptsHead(convertView, JSONUtil.parseJSON(notification.getNotificationContent(),ServiceReceipt.class),notification,new NotificationClick(mContext,notificationBean, notificationBeanList));
						}
					}else if(notification.getSubNotificationType()==35||notification.getSubNotificationType()==36||
							notification.getSubNotificationType()==68||notification.getSubNotificationType()==74){
						if(!StringUtil.isBlank(notification.getNotificationContent())){
							// The content string is passed on unparsed.
							convertView = notificationSetupUtils.setupSystemReceipts(convertView, notification.getNotificationContent(),notification,new NotificationClick(mContext,notificationBean, notificationBeanList));
						}else{
							convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
						}
					}else if(notification.getSubNotificationType()==60||notification.getSubNotificationType()==61||notification.getSubNotificationType()==62||
							notification.getSubNotificationType()==63||notification.getSubNotificationType()==64||notification.getSubNotificationType()==73){
						/* 支付相关系统通知 */
						convertView = notificationSetupUtils.setupServiceReceiptsPayment(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class),notification,new NotificationClick(mContext,notificationBean, notificationBeanList));
					}else if(notification.getSubNotificationType()==70) {
						// A receipt that fails to parse shows the default row; otherwise its URL
						// is passed on to the click handler.
						final ServiceReceipt receipt = JSONUtil.parseJSON(notification.getNotificationContent(),ServiceReceipt.class);
						if (receipt == null) {
							convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
						} else {
							// The four-argument constructor stores the receipt URL; if that URL is
							// blank, the click skips the URL step and only deletes the item.
							convertView = notificationSetupUtils.setupSystemPushOpen(convertView, notification.getSubNotificationType(), notification.getNotificationTime(), receipt, new NotificationClick(mContext,notificationBean, notificationBeanList,receipt.getUrl()));
						}
					}else{
						convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
					}
				} else if (notification.getNotificationType() == 5) {
					convertView = notificationSetupUtils.setupNotificationComment(convertView, notification.getComment(),new NotificationClick(mContext,notificationBean, notificationBeanList));
				} else if (notification.getNotificationType() == 6) {
					convertView = notificationSetupUtils.setupFollow(convertView, notification.getNotificationTime(),notification.getPersonID(),new NotificationClick(mContext,notificationBean, notificationBeanList));
				} else if (notification.getNotificationType() == 9) {
					MFeed feed = notification.getFeed();
					// Info type "13" shows a service push; any other feed is shown as an @
					// mention.
					if ("13".equals(feed.getInfoType())) {
						convertView = notificationSetupUtils.setupServicePush(convertView, feed,new NotificationClick(mContext,notificationBean, notificationBeanList));
					} else {
						convertView = notificationSetupUtils.setupAt(convertView, feed,new NotificationClick(mContext,notificationBean, notificationBeanList));
					}

				} else if (notification.getNotificationType() == 10) {
					convertView = notificationSetupUtils.setupCommentAt(convertView, notification.getComment(),new NotificationClick(mContext,notificationBean, notificationBeanList));

				} else if (notification.getNotificationType() == 11 || notification.getNotificationType() == 13 || notification.getNotificationType() == 12) {
					// 系统通知
					convertView = notificationSetupUtils.setupSystem1(convertView, notification.getNotificationType(),notification.getSubNotificationType(), notification.getNotificationTime(),notification.getNotificationContent(),new NotificationClick(mContext,notificationBean, notificationBeanList));
				} else if (notification.getNotificationType() == 115) {
					convertView = notificationSetupUtils.setupNotificationComment(convertView, notification.getComment(),new NotificationClick(mContext,notificationBean, notificationBeanList));
				}else {
					convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
				}
			}else{
				convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
			}
			break;
		case 1:
			// Invite beans are parsed as MInviteNotification and shown as request rows.
			MInviteNotification inviteNotification = JSONUtil.parseJSON(notificationBean.notificationJson, MInviteNotification.class);
			convertView = notificationSetupUtils.setupRequest(convertView, inviteNotification,new NotificationClick(mContext, notificationBean, notificationBeanList));
			break;
		default:
			convertView = notificationSetupUtils.setupSystemDefault(convertView,new NotificationClick(mContext,notificationBean, notificationBeanList));
			break;
		}

		return convertView;
	}
	
	/**
	 * Callback the row builders run when a row is clicked.
	 */
	public interface NotificationClickListener{
		public void onNotificationClick();		
	}
	
	/**
	 * An inner, non-static class, so notifyDataSetChanged below runs on the enclosing adapter and
	 * also reaches its IDataChanged listener.
	 */
	public class  NotificationClick implements NotificationClickListener{
		private Context mContext;		
		NotificationBean notificationBean;	
		private List<NotificationBean> notificationBeanList;
		private NotificationDao notificationDao;
		private String url;
		
		public NotificationClick(Context context,NotificationBean notificationBean,List<NotificationBean> notificationBeanList) {
			this.mContext = context;
			// Each click object opens its own NotificationDao on the given context.
			notificationDao = new NotificationDao(mContext);
			this.notificationBean=notificationBean;
			this.notificationBeanList =notificationBeanList;
		}
		public NotificationClick(Context context,NotificationBean notificationBean,List<NotificationBean> notificationBeanList,String url) {
			this.mContext = context;
			this.url=url;
			notificationDao = new NotificationDao(mContext);
			this.notificationBean=notificationBean;
			this.notificationBeanList =notificationBeanList;
		}
		@Override
		public void onNotificationClick() {			
			// This local url hides the field; the field is read later as this.url.
			String url = "";
			String isShare="";
			try {
				// Any exception in this block is swallowed, for example a missing comment
				// extension map (the null map makes map.get throw) or JSON that fails to parse. So
				// the deletion and refresh below always run.
				MNotification notification =  JSONUtil.parseJSON(notificationBean.notificationJson, MNotification.class);
				if(notification!=null&& notification.getComment()!= null){
					Map<String,String> map = (Map<String,String>) JSONUtil.parseJSON(notification.getComment().getExtensionDict(), Map.class) ;
					// The detail page opens only when the comment's extension data has a non-empty
					// "url".
					if (StringUtil.isNotEmpty(map.get("url"))) {
						Intent intent = new Intent(mContext, WebActivity.class);
						Bundle bundle = new Bundle();
						isShare=map.get("isShare");
						url = map.get("url");
						// Relative URLs get the configured web host added in front by plain
						// concatenation with no separator, so "news/1" becomes the host string
						// followed directly by "news/1".
						if(StringUtil.isNotEmpty(url) && !url.startsWith("http")){
							url = Configuration.getWebHost(mContext) + url;
						}
						bundle.putString("web_url", url);
						
						// && binds before ||, and new Boolean parses only "true", in any letter
						// case, as true. So "true" or "1" leaves out the category, while "0",
						// "false", null or any other value adds category 21.
						if(!"0".equals(isShare) && new Boolean(isShare) || "1".equals(isShare)){
							
						}else{
							bundle.putInt("category",21);
						}
						intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			} catch (Exception e) {
				
			}
			// Runs whatever the step above did, so a row with both a comment URL and a receipt URL
			// starts two WebActivity screens.
			if (StringUtil.isNotBlank(this.url)) {
				String url1 = this.url;
				// A token is added only when "access_token" is absent and the host matches:
				// "?access_token=" when there is no query yet, otherwise "&access_token=".
				if(!url1.contains("access_token") && isWebHostUrl(mContext, url1)){
					if(!url1.contains("?")){
						url1 += "?access_token="+DJCacheUtil.readToken();
					}else{
						url1 += "&access_token="+DJCacheUtil.readToken();
					}
				}
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url", url1);
				mContext.startActivity(intent);
			}
			// The stored notification is deleted by the current person ID, the community ID and
			// the bean's ID and type.
			notificationDao.deleteOneNotification(DJCacheUtil.readPersonID(),
					DJCacheUtil.readCommunityID(), notificationBean.notificationID, notificationBean.notificationType);
			// Removing the bean from the shared list and then refreshing drops the row from the
			// screen.
			notificationBeanList.remove(notificationBean);
			notifyDataSetChanged();
			// A broadcast with action "notification" and no extras tells other listeners the
			// notifications changed.
			Intent intent = new Intent();
			intent.setAction("notification");
			mContext.sendBroadcast(intent);		

		}


		
	}

}
