/*
 * Handles push SDK callbacks for the bdpush channel. onBind caches the app, channel and user IDs
 * in PushCacheManager, then registers the user ID with the app's push service once, guarded by the
 * PUSH_CREATE flag. onMessage turns a pass-through JSON message into a system notification that
 * opens SplashActivity, but only when no activity of the app is live, and it updates the launcher
 * badge from a running counter. Notification clicks open SplashActivity directly; arrival parses
 * the custom content but changes nothing, and tag and unbind results are only logged. Apart from
 * the static count, the class holds no state.
 */
package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息
 */
public class BdPushMessageReceiver{
    /** TAG to Log */
    private static final String TAG = "BdPushMessageReceiver";
    /**
     * Running count of notifications posted by onMessage. It is static, so it is shared across
     * instances, and it supplies the PendingIntent request code, the notification ID (modulo 5)
     * and the badge number. It is separate from the counter in MyPushReceiver.
     */
    private static int count = 0;
    
	/**
	 * 绑定请求的结果通过 onBind 返回。
	 * 
	 * @param context
	 *          BroadcastReceiver的执行Context
	 * @param errorCode
	 *          绑定接口返回值，0 - 成功。
	 * @param appid
	 *          应用id。errorCode非0时为null
	 * @param userId
	 *          应用user id。errorCode非0时为null
	 * @param channelId
	 *          应用channel id。errorCode非0时为null
	 * @param requestId
	 *          向服务端发起的请求id
	 */
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId)
	{
	    String logStringBuffer = "onBind errorCode=" + errorCode
                + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId;
	    Logger.D(TAG, logStringBuffer);
		// Only a successful bind (errorCode 0) overwrites the cached IDs. On failure the incoming
		// IDs are null and the values cached earlier are kept.
		if (errorCode == 0) {// 绑定成功
			PushCacheManager.getInstance(context).putBDAppID(appid);
			PushCacheManager.getInstance(context).putBDChannelID(channelId);
			PushCacheManager.getInstance(context).putBDUserID(userId);
		}
		// Called even after a failed bind, so a user ID cached earlier can still be registered;
		// registPushService returns at once if no ID is cached.
		registPushService(context);
	}

	/**
	 * Sends the cached user ID to the server as a push device. It does nothing without a cached
	 * user ID, without network, when Configuration.getMISEXP does not report ExpStateNo, or once
	 * PUSH_CREATE is true, so after one success later calls do nothing.
	 */
	public void registPushService(final Context context){
	    String userID = PushCacheManager.getInstance(context).getBDUserID();
	    if (StringUtil.isEmpty(userID)) {
            return;
        }
	    if(NetUtil.hasNetwork(context)&&Configuration.ExpState.ExpStateNo==Configuration.getMISEXP(context)
	    		&&!Boolean.valueOf(DJCacheUtil.readBoolean(context,"PUSH_CREATE",false)))
	    {
	    	if (StringUtil.isEmpty(userID)) {
	    		return;
	    	}
	        // The callback runs asynchronously. PUSH_CREATE is written only on success, so an
	        // error leaves it false and the next call to this method sends again.
	        ServiceFactory.getPushService(context).addPushDevice(userID, new DataCallbackHandler<Void, Void, Void>() {
	            public void onSuccess(Void object) {
					super.onSuccess(object);
					Logger.E("com.cydetia.view.fjd","注册离线推送成功");
					DJCacheUtil.keepBoolean(context,"PUSH_CREATE",true);
	            }
	            public void onError(AppException error) {
	                super.onError(error);
	            }
	        });
	    }
	}
	
	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *          上下文
	 * @param title
	 *          推送的通知的标题
	 * @param description
	 *          推送的通知的描述
	 * @param customContentString
	 *          自定义内容,为空或者json字符串
	 */
    public void onNotificationClicked(Context context, String title, String description, String customContentString)
    {
    	String notifyString = context.getResources().getString(R.string.text_notification_click)  + " title=\"" + title + "\" description=\"" + description
                + "\" customContent=" + customContentString;
        Logger.D(TAG, notifyString);
        
        Intent intent = new Intent();
        // The callback context need not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SplashActivity.class);
        // SplashActivity receives the title and description under these extra keys;
        // customContentString is logged but not forwarded.
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", description);
        context.startActivity(intent);
    }
    
	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *          上下文
	 * @param title
	 *          推送的通知的标题
	 * @param description
	 *          推送的通知的描述
	 * @param customContentString
	 *          自定义内容,为空或者json字符串
	 */
    public void onNotificationArrived(Context context, String title, String description, String customContentString)
    {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description
                + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        
        // 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString))
        {
            JSONObject customJson = null;
            try
            {
                // Malformed JSON is caught and printed here; nothing is rethrown to the caller.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey"))
                {
                    myvalue = customJson.getString("mykey");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
        
    /**
     * 接收透传消息的函数。
     * 
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = context.getResources().getString(R.string.btn_message_transmit) + " message=\"" + message
        + "\" customContentString=" + customContentString;

        Logger.D(TAG, messageString);
        
        // While any activity of the app is live (counter above 0), no system notification is
        // posted and the message ends here.
        if (CacheAppData.readInt(context, "activeActivity", 0) > 0) {//应用存活
            return;
        }
        Map<String, String> map = null;
        Gson json = new Gson();
        try {
            // message must be a flat JSON object with string values. Gson returns null for a null
            // or empty message, and the NullPointerException that map.get then throws is caught at
            // the end, so nothing is shown.
            map = json.fromJson(message, new TypeToken<Map<String, String>>() {
            }.getType());
            Intent openapp = new Intent(context, SplashActivity.class);
            Bundle mkExtrasBundle = new Bundle();
            mkExtrasBundle.putInt("appfrom", 1);
            // These extras carry the message's sID, cID, sType and pID to SplashActivity under the
            // notify* names; a key missing from the message becomes a null extra.
            mkExtrasBundle.putString("notifyfeedid", map.get("sID"));
            mkExtrasBundle.putString("notifycommunityid", map.get("cID"));
            mkExtrasBundle.putString("notifytype", map.get("sType"));
            mkExtrasBundle.putString("notifypID", map.get("pID"));
            openapp.putExtras(mkExtrasBundle);
            
            // If SplashActivity is already in the task, the activities above it are cleared
            // instead of stacking a new one.
            openapp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // title and description fill the collapsed view, and the expanded big-text view shows
            // the message's context value. The request code is the counter before the increment,
            // so each post gets its own PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras
            // of any match.
            Notification notica = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_logo)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(map.get("title"))
                    .setContentText(map.get("description"))
                    .setContentIntent(
                            PendingIntent.getActivity(context, count, openapp, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(map.get("context"))
                                    .setBigContentTitle(map.get("title"))
                                    .setSummaryText(map.get("description")))
                    .build();
            // Sound and vibration are per-person settings read from keys built from the person ID.
            // The default of 1 means both stay on until some other value is stored.
            if (CacheAppData.readInt(context,
                    StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1) {
                notica.defaults |= Notification.DEFAULT_SOUND;
            }
            if (CacheAppData.readInt(context,
                    StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1) {
                notica.defaults = notica.defaults | Notification.DEFAULT_VIBRATE;
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // IDs cycle from 0 to 4. With count 7 the ID is 2 and count becomes 8. The sixth
            // notification (count 5, ID 0) replaces the first.
            notificationManager.notify(count++ % 5, notica);
            // The badge shows the counter after the increment, which is the number of
            // notifications this class has posted in the current process.
            AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(count), false);
        } catch (Exception e) {
            // Any failure while parsing, building or posting is printed and swallowed, so a bad
            // message simply produces no notification.
            e.printStackTrace();
        }
    }
        
    /**
     * 接收tag相关操作的结果的函数。
     * 
     * @param context
     *          上下文
     * @param errorCode
     *          错误码。0表示某项tag相关操作成功;非0表示失败。 错误码的具体含义参照通用返回码。
     * @param successTags
     *          设置成功的tag.errorCode非0时为null。
     * @param failTags
     *          设置失败的tag。errorCode非0时为null。
     * @param requestId
     *          分配给对云推送的请求的id
     */
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        // The tag, tag-list and unbind callbacks only log their results; nothing is cached or
        // retried.
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags="
                + failTags + " requestId=" + requestId;
        Logger.D(TAG, responseString);
    }

    /**
     * 接收tag相关操作的结果的函数。
     * 
     * @param context
     *          上下文
     * @param errorCode
     *          错误码。0表示某项tag相关操作成功;非0表示失败。 错误码的具体含义参照通用返回码。
     * @param sucessTags
     *          设置成功的tag.errorCode非0时为null。
     * @param failTags
     *          设置失败的tag。errorCode非0时为null。
     * @param requestId
     *          分配给对云推送的请求的id
     */
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        Logger.D(TAG, responseString);
    }

    /**
     * 接收查询tag的结果的函数.
     * 
     * @param context
     *          上下文
     * @param errorCode
     *          错误码。0表示成功；非0表示失败。错误码的具体含义参照通用返回码。
     * @param tags
     *          查询成功的tags。errorCode非0时为null。
     * @param requestId
     *          分配给对云推送的请求的id
     */
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        
        Logger.D(TAG, responseString);
    }
    
    /**
     * 接收解绑定结果的函数。
     * 
     * @param context
     *          上下文
     * @param errorCode
     *          解绑定接口返回值，0 - 成功。
     * @param requestId
     *          分配给对云推送的请求的id
     */
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Logger.D(TAG, responseString);
    }
}
