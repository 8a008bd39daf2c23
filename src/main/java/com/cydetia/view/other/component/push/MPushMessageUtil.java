/*
 * Chooses between JPush and the bdpush channel and keeps that choice in a static field mirrored to
 * the PUSH_SUPPLIER_TYPE cache entry. initPush starts JPush unless the type is bdpush, then
 * records the type; stopPush undoes the JPush side and deregisters the cached token on the server.
 * registPushService sends the ID from getPushUserID to the server once and caches it as
 * PUSH_USER_TOKEN; when it has no ID or the server call fails, it posts message 10000003 to the
 * caller's Handler after a minute. pushSetAlias posts 10000002 with the person ID until an alias
 * success is recorded.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

public class MPushMessageUtil {
	
	/**
	 * Null until setPushType runs in this process; until then getPushType falls back to the cache.
	 */
	private static String pushType;
	
	public static void initPush(Context context){
		initPush(context, getPushType());
	}
	public static void initPush(Context context, String pushType){
	    if (!"bdpush".equals(pushType)) {
	        JCoreInterface.setWakeEnable(context, context.getResources().getBoolean(R.bool.enableJPushWake));
	        JPushInterface.init(context);
            // A JPush stopped by an earlier stopPush stays stopped across init, so it is resumed
            // explicitly.
            if(JPushInterface.isPushStopped(context)){
            	JPushInterface.resumePush(context);
            }
	    }
        setPushType(pushType);
	}
	
	public static void stopPush(Context context){
		stopPush(context, getPushType());
	}
	
	public static void stopPush(Context context, String pushType){
        if (!"bdpush".equals(pushType)) {
        	// The alias is deleted under the current sequence number, and then the counter is
        	// reset to 1.
        	JPushInterface.deleteAlias(context, MainActivity.alisCount);
        	MainActivity.alisCount = 1;
            JPushInterface.stopPush(context);
        }
	    String pushToken = DJCacheUtil.read("PUSH_USER_TOKEN", "");
	    if (!StringUtil.isEmpty(pushToken)) {
	    	ServiceFactory.getPushService(context).removePushDevice(pushToken,null);
	    }
	}
	
	public static String getPushUserID(Context context){
		// Reads the field directly rather than calling getPushType, so before setPushType runs the
		// field is null and the JPush registration ID is returned.
		return getPushUserID(context, pushType);
	}
	
	public static String getPushUserID(Context context, String pushType) {
	    // Checks for "baidu" and the "bdpush" used in initPush; any other value returns the JPush
	    // registration id.
	    if ("baidu".equals(pushType) || "bdpush".equals(pushType)) {
	        return PushCacheManager.getInstance(context).getBDUserID();
	    } else {
	    	return JPushInterface.getRegistrationID(context);
	    }
	}
	
	public static void pushSetAlias(Context context,Handler handler){
		if (!DJCacheUtil.readBoolean(context, "PUSH_USER_ALIAS",false)) {
		String personID=DJCacheUtil.readPersonID();
			if (StringUtil.isNotBlank(personID)) {
				Message msg=handler.obtainMessage(10000002,personID);
				handler.sendMessage(msg);
			}
		}
	}

	public static void registPushService(final Context context, final Handler mHandler){
		// A cached token means a registration has already succeeded, because the token is only
		// written in onSuccess below.
		String pushToken = DJCacheUtil.read("PUSH_USER_TOKEN");
		if (StringUtil.isNotEmpty(pushToken)) {
			Logger.I(MPushMessageUtil.class.getSimpleName(), "Push device had been registered, Ignore.");
			Logger.D(MPushMessageUtil.class.getSimpleName(), "Already exist push token: "+pushToken);
			return;
		}

		final String pushToken1 = getPushUserID(context);
		Logger.D(MPushMessageUtil.class.getSimpleName(), "Push token = " + pushToken1);

		if (StringUtil.isEmpty(pushToken1)) {
			Logger.W(MPushMessageUtil.class.getSimpleName(), "Failed to get push token. Try again after 1min.");
			// An empty ID, for example before JPush has registered, posts 10000003 after 60 000 ms
			// instead of calling the server.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(10000003), 1 * 60 * 1000);
			return;
		}

		ServiceFactory.getPushService(context).addPushDevice(pushToken1, new DataCallbackHandler<Void, Void, Void>() {
			public void onSuccess(Void object) {
				super.onSuccess(object);
				Logger.I(MPushMessageUtil.class.getSimpleName(), "Nice to add push device.");
				DJCacheUtil.keep("PUSH_USER_TOKEN", pushToken1);
			}
			public void onError(AppException error) {
				Logger.E(MPushMessageUtil.class.getSimpleName(), "Failed to add push device. Try again after 1min.");
				mHandler.sendMessageDelayed(mHandler.obtainMessage(10000003), 1 * 60 * 1000);
				super.onError(error);
			}
		});
	}
	
	public static String getPushType() {
	    if (pushType != null) {
            return pushType;
        }
	    // Reading the cache does not fill the static field; only setPushType does that.
	    String pushType = DJCacheUtil.read("PUSH_SUPPLIER_TYPE", "jpush");
	    return pushType;
	}
	
	public static void setPushType(String _pushType) {
	    if (_pushType == null) {
            // Null is turned into jpush, so neither the field nor the cache ever holds null.
            _pushType = "jpush";
        }
        MPushMessageUtil.pushType = _pushType;
		DJCacheUtil.keep("PUSH_SUPPLIER_TYPE", _pushType);
	}
	
}
