/*
 * Builds the rows of a list of MNotification records by choosing a NotificationSetupUtils builder
 * from the notification type and, for type 1, from the sub-type. The builder gets the recycled
 * convertView and returns the row to show. Depending on the sub-type, content is passed on as raw
 * text, parsed from JSON into a ServiceReceipt, or wrapped by hand in a ServiceReceipt. Rows get
 * no click handler, except sub-type 70 receipts that carry a URL: these open WebActivity, adding
 * an access token for URLs on the configured web host. A null or unknown type falls back to the
 * default row.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.util.List;

/**
 * Description - @我的提醒适配器
 * 
 */
public class NotificationAtAdapter extends MBaseAdapter {	
	
	/**
	 * The list passed in is kept as is, not copied, so changes the caller makes to it show up here
	 * after notifyDataSetChanged.
	 */
	private List<MNotification> notificationList;	
	
	public NotificationAtAdapter(Context context,List<MNotification> notificationList) {
		super(context);
		this.notificationList = notificationList;
	}

	/**
	 * Compares hosts without regard to letter case; a URL with no host, such as a relative path,
	 * yields a null host and returns false, so no token is added to it.
	 */
	private boolean isWebHostUrl(String url) {
		String host = Uri.parse(url).getHost();
		String webHost = Uri.parse(Configuration.getWebHost(mContext)).getHost();
		return host != null && host.equalsIgnoreCase(webHost);
	}

	@Override
	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int sign) {
		return notificationList.get(sign);
	}

	@Override
	public long getItemId(int sign) {
		// The row id is just the position.
		return sign;
	}

	@Override
	public View getView(final int sign, View convertView, ViewGroup parent) {
		MNotification notification = notificationList.get(sign);		
		
		// A new builder is created for every row that is bound.
		NotificationSetupUtils notificationSetupUtils = new NotificationSetupUtils(mContext);	
		
	
		// A notification with a null type falls back to the default row.
		if(notification.getNotificationType()!=null){	
			if(notification.getNotificationType() == 1){
				// The null check comes first in this chain, so the later sub-type comparisons,
				// which unbox the value, never see null.
				if(notification.getSubNotificationType()==null||
					notification.getSubNotificationType()==26||notification.getSubNotificationType()==30){
					// These sub-types pass the content on as raw text, with no JSON parsing.
					convertView = notificationSetupUtils.setupSystem(convertView, notification.getSubNotificationType(), notification.getNotificationTime(),notification.getNotificationContent());
				
				}else if(notification.getSubNotificationType()==27||notification.getSubNotificationType()==28||notification.getSubNotificationType()==29||
						notification.getSubNotificationType()==31||notification.getSubNotificationType()==32||notification.getSubNotificationType()==37){
					// Blank content falls back to the default row.
					if(!StringUtil.isBlank(notification.getNotificationContent())){
						// Content is parsed from JSON into a ServiceReceipt only after the blank
						// check above.
						convertView = notificationSetupUtils.setupServiceReceipts(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class),notification,null);
					}else{
						convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
					}
				}else if(notification.getSubNotificationType()==33){
					// Sub-type 33 has no blank check; its content goes straight to the JSON
					// parser.
					convertView = notificationSetupUtils.setupSystemReceiptsLouder(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class),notification,null);


				}else if(notification.getSubNotificationType()==34||
						notification.getSubNotificationType()==65||notification.getSubNotificationType()==66||notification.getSubNotificationType()==67||notification.getSubNotificationType()==69){
					// type 67 carries plain text content instead of JSON
					if(notification.getSubNotificationType()==67){
						// For sub-type 67, the raw content becomes the receipt's content field and
						// is not parsed.
						ServiceReceipt Complain =new ServiceReceipt();
						Complain.setContent(notification.getNotificationContent());
						convertView = notificationSetupUtils.setupServiceReceiptsHead(convertView,Complain,notification,null);
					}else{
						convertView = notificationSetupUtils.setupServiceReceiptsHead(convertView, JSONUtil.parseJSON(notification.getNotificationContent(),ServiceReceipt.class),notification,null);
					}
				}else if(notification.getSubNotificationType()==35||notification.getSubNotificationType()==36||
						notification.getSubNotificationType()==68||notification.getSubNotificationType()==74){
					if(!StringUtil.isBlank(notification.getNotificationContent())){
						// The content string goes to the builder unparsed.
						convertView = notificationSetupUtils.setupSystemReceipts(convertView, notification.getNotificationContent(),notification,null);
					}else{
						convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
					}
				}else if(notification.getSubNotificationType()==60||notification.getSubNotificationType()==61||notification.getSubNotificationType()==62||
						notification.getSubNotificationType()==63||notification.getSubNotificationType()==64||notification.getSubNotificationType()==73){
					// Payment-related sub-types, which are parsed into a ServiceReceipt with no
					// blank check.
					convertView = notificationSetupUtils.setupServiceReceiptsPayment(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class),notification,null);

				}else if(notification.getSubNotificationType()==70){
					// Only null content falls back here; blank but non-null content still goes to
					// the parser.
					if(notification.getNotificationContent()==null){
						convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
					}else{
						final ServiceReceipt receipt = JSONUtil.parseJSON(notification.getNotificationContent(),ServiceReceipt.class);
						// A receipt that failed to parse, or one with a blank URL, gets the
						// default row with no click handler.
						if (receipt!=null&&StringUtil.isNotBlank(receipt.getUrl())) {
							// The listener captures the final receipt and reads its URL only when
							// the row is clicked.
							NotificationRecentAdapter.NotificationClickListener clickListener = new NotificationRecentAdapter.NotificationClickListener() {					
								@Override
								public void onNotificationClick() {
									String url = receipt.getUrl();
									if (StringUtil.isNotEmpty(url)) {
										// A token is added only when the URL lacks "access_token"
										// anywhere and its host matches the web host. A URL with
										// no query gets "?access_token=" plus the token; one that
										// already has "?a=1" gets "&access_token=" plus the token.
										if(!url.contains("access_token") && isWebHostUrl(url)){
											if(!url.contains("?")){
												url += "?access_token="+DJCacheUtil.readToken();
											}else{
												url += "&access_token="+DJCacheUtil.readToken();
											}
										}
										Intent intent = new Intent(mContext, WebActivity.class);
										intent.putExtra("web_url", url);
										mContext.startActivity(intent);
									}
								}
							};
							convertView = notificationSetupUtils.setupSystemPushOpen(convertView, notification.getSubNotificationType(), notification.getNotificationTime(), receipt, clickListener);
						} else {
							convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
						}
					}
				}else{
					convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
				}
			}else if(notification.getNotificationType() == 5){
				// Type 5 rows are built from the attached comment.
				convertView = notificationSetupUtils.setupNotificationComment(convertView, notification.getComment());
			}else if(notification.getNotificationType() == 6){
				// Type 6 rows show a follow by the given person.
				convertView = notificationSetupUtils.setupFollow(convertView, notification.getNotificationTime(), notification.getPersonID());
			}else if(notification.getNotificationType() == 9){
				MFeed feed=notification.getFeed();
				// A feed whose info type is the string "13" is shown as a service push; any other
				// feed is shown as an @ mention.
				if("13".equals(feed.getInfoType())){
					convertView = notificationSetupUtils.setupServicePush(convertView, feed,null);
				}else{
					convertView = notificationSetupUtils.setupAt(convertView, feed);
				}
			}else if(notification.getNotificationType() == 10){
				convertView = notificationSetupUtils.setupCommentAt(convertView, notification.getComment());
			}else if(notification.getNotificationType() == 11||notification.getNotificationType() == 13||notification.getNotificationType() == 12){
				// Types 11, 12 and 13 share one builder, which gets both the type and the
				// sub-type.
				convertView = notificationSetupUtils.setupSystem1(convertView, notification.getNotificationType(), notification.getSubNotificationType(), notification.getNotificationTime(),notification.getNotificationContent());
			}else if(notification.getNotificationType() == 115){
				// Type 115 uses the three-argument comment overload with a null handler.
				convertView = notificationSetupUtils.setupNotificationComment(convertView, notification.getComment(),null);
			}else{
				convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
			}
		}else{
			convertView = notificationSetupUtils.setupSystemDefault(convertView,null);
		}
		return convertView;
	}
}
