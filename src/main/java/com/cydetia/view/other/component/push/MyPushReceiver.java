/*
 * Receives JPush broadcasts and dispatches on the intent action: custom messages become system
 * notifications, notification opens lower the launcher badge, and the other actions are only
 * logged. processCustomMessage drops a message while any app activity is live, for a guest or
 * absent person ID, or when the message's pID names another person. Otherwise it copies sID, cID,
 * sType and pID into notify* extras for SplashActivity and posts a notification whose sound and
 * vibration follow per-person settings. The static count is shared by the posting and opening
 * paths and supplies the notification ID, request code and badge number.
 */
package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.shortcut.AppShortCutUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push message receiver
 */
public class  MyPushReceiver extends BroadcastReceiver {
	private static final String TAG = MyPushReceiver.class.getSimpleName();
	/**
	 * Incremented for each posted notification and decremented for each opened one, so the badge
	 * shows notifications posted minus notifications opened in this process.
	 */
	private static int count = 0;
	/**
	 * Static, so the Android 8+ channel is created at most once per process.
	 */
	private static boolean isCreateChannel=false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[jPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[jPushReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			processCustomMessage(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			String messageTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			Log.d(TAG, "[jPushReceiver] 接收到推送下来的通知内容: " + messageTitle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// Pre-decrement: with count 3 the badge is set to 2 and count stays at 2.
			int countTemp=--count;
			AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(countTemp), false);
			Log.d(TAG, "[jPushReceiver] 用户点击打开了通知" + "ALERT: " + bundle.getString("cn.jpush.android.ALERT"));
		} else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())){
			Log.d(TAG, "[jPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
			boolean connected=intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
			Log.w(TAG,"[jPushReceiver]"+intent.getAction()+" connected state change to "+connected);
		}else{
			Log.d(TAG, "[jPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and the connection flag are stored as int and boolean, so they
			// are read with the typed getters; every other key is read as a String.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA is logged and skipped. Otherwise each JSON entry is listed under
				// the EXTRA key, and malformed JSON is logged without stopping the loop.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	// 自定义消息送达，在这里弹出通知。
	private void processCustomMessage(Context context, Bundle bundle) {
		// No system notification is posted while an activity is live, and none for a guest or a
		// missing person ID.
		if (CacheAppData.readInt(context, "activeActivity", 0) > 0) {//应用存活
			return;
		}
		//还没登录的情况下不处理
		if (null==DJCacheUtil.readPersonID() || "guest".equals(DJCacheUtil.readPersonID())) {
			return;
		}
		try {
			Intent openapp = new Intent(context, SplashActivity.class);
			
			String notificationTitle=null;
			String notificationMessage=null;
			// The incoming extras bundle is reused: appfrom and the notify* keys are added to it,
			// and the whole bundle becomes the activity's extras.
			bundle.putInt("appfrom",1);
			JSONObject extJson=new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
	
			Iterator<String> it =  extJson.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				if ("sID".equals(key)) {
					bundle.putString("notifyfeedid",extJson.optString(key));
				}else if ("cID".equals(key)) {
					bundle.putString("notifycommunityid",extJson.optString(key));
				}else if ("sType".equals(key)) {
					bundle.putString("notifytype",extJson.optString(key));
				}else if ("pID".equals(key)) {
					String pID=extJson.optString(key);
					// A pID that differs from the logged-in person ID drops the message at once,
					// even if other keys were already copied.
					if (null!=pID&&!pID.equals(DJCacheUtil.readPersonID())) {
						return;
					}
					bundle.putString("notifypID",pID);
				}else if ("title".equals(key)) {
					notificationTitle=extJson.optString(key);
				}else if ("context".equals(key)) {
					notificationMessage=extJson.optString(key);
				}
			}
			// When EXTRA has no title or context key, the JPush title and message fields are used
			// instead.
			notificationTitle=notificationTitle==null?bundle.getString("cn.jpush.android.TITLE"):notificationTitle;
			notificationMessage=notificationMessage==null?bundle.getString("cn.jpush.android.MESSAGE"):notificationMessage;
			openapp.putExtras(bundle);
			openapp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//创建弹出消息
			Notification.Builder notifyBuilder;
			// From API 26 on, a notification needs a channel; the package name serves as the
			// channel ID.
			if(Build.VERSION.SDK_INT>=26){
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				String id=context.getPackageName();
				if(!isCreateChannel){
					NotificationChannel notificationChannel = new NotificationChannel(id, "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
					notificationChannel.enableLights(true);
					notificationChannel.setLightColor(Color.BLUE);
					notificationChannel.setShowBadge(true);
					notificationManager.createNotificationChannel(notificationChannel);
					isCreateChannel=true;
				}
				notifyBuilder=new Notification.Builder(context,id);
			}else{
			 notifyBuilder=new Notification.Builder(context);
			}
			notifyBuilder.setSmallIcon(R.drawable.app_logo)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(notificationTitle)
					.setContentText(notificationMessage)
					.setContentIntent(
							PendingIntent.getActivity(context, count, openapp, PendingIntent.FLAG_UPDATE_CURRENT))
					.setStyle(
							new Notification.BigTextStyle()
									.bigText(notificationMessage)
									.setSummaryText(notificationTitle));
			Notification notification=notifyBuilder.build();
			if (CacheAppData.readInt(context,
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (CacheAppData.readInt(context,
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1) {
				notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
			}
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Same cycling as in the badge example: with count 5 the ID is 0, which replaces the
			// first of the five slots, and the badge then shows 6.
			notificationManager.notify(count++ % 5, notification);
			AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(count), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
