/*
 * Stores the bdpush app, channel and user IDs in the PUSH_CACHE preferences file through a lazily
 * created singleton.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushCacheManager {
	
    public static final String BD_APPID = "BD_APPID";
    public static final String BD_USER_ID = "USER_ID";
    public static final String BD_CHANNEL_ID = "CHANNEL_ID";
	private static PushCacheManager cacheManger;
	private static final String SP_NAME = "PUSH_CACHE";
	private SharedPreferences sp;

	private PushCacheManager(Context context) {
		sp = context.getSharedPreferences(SP_NAME, 0);
	}

	/**
	 * The first caller's Context creates the instance, and the Context arguments of later calls
	 * are ignored.
	 */
	public static PushCacheManager getInstance(Context context) {
		if (cacheManger == null)
			cacheManger = new PushCacheManager(context);
		return cacheManger;
	}
	
   public String getBDAppID() {
        // The getters return null for a key that was never written.
        return sp.getString(BD_APPID, null);
    }

    public void putBDAppID(String appid) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BD_APPID, appid);
        // commit writes synchronously, so the value is on disk when the method returns.
        editor.commit();
    }

    public String getBDChannelID() {
        return sp.getString(BD_CHANNEL_ID, null);
    }

    public void putBDChannelID(String channelID) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BD_CHANNEL_ID, channelID);
        editor.commit();
    }

    public String getBDUserID() {
        return sp.getString(BD_USER_ID, null);
    }

    public void putBDUserID(String userID) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BD_USER_ID, userID);
        editor.commit();
    }
	
}
