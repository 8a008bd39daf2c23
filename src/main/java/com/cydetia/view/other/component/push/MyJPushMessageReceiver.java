/*
 * Handles JPush operation-result callbacks. Only alias results change state; the tag, tag-check
 * and mobile-number results are logged and passed on to the superclass.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = MyJPushMessageReceiver.class.getSimpleName();
	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		Log.d(TAG, "[onTagOperatorResult] onReceive - " + jPushMessage.toString());
		super.onTagOperatorResult(context, jPushMessage);
	}
	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		Log.d(TAG, "[onCheckTagOperatorResult] onReceive - " + jPushMessage.toString());
		super.onCheckTagOperatorResult(context, jPushMessage);
	}
	
	@Override
	public void onAliasOperatorResult(final Context context, JPushMessage jPushMessage) {
		int sequence = jPushMessage.getSequence();
		Log.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
		// Error code 0 records PUSH_USER_ALIAS, which stops MPushMessageUtil.pushSetAlias from
		// asking for an alias again. Code 6002 schedules, 60 s later, deleting the alias under the
		// sequence MainActivity.alisCount and resetting that counter to 1. Any other code only
		// reaches the superclass call.
		switch (jPushMessage.getErrorCode()){
			case 0:
				DJCacheUtil.keepBoolean(context, "PUSH_USER_ALIAS",true);
				break;
			case 6002:
				TimerTask timertask=new TimerTask() {
					@Override
					public void run() {
						JPushInterface.deleteAlias(context,MainActivity.alisCount);
						MainActivity.alisCount = 1;
					}
				};
				// Each 6002 result creates its own Timer thread for this single delayed task.
				Timer timer=new Timer();
				timer.schedule(timertask,60*1000);
				break;
		}

		super.onAliasOperatorResult(context, jPushMessage);
	}
	
	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		Log.d(TAG, "[onMobileNumberOperatorResult] onReceive - " + jPushMessage.toString());
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}
}
