// Stand-in for JPush's cn.jpush.android.api.JPushInterface. There is no push server here: on
// init the device gets a registration id of its own, made once per install and kept in the app's
// preferences as the SDK keeps it, and an alias request is kept with it and answered to the app's
// JPushMessageReceiver (error 6012 while push is stopped). Whether push is stopped is kept, as the
// app asks for it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (!state(context).contains("registrationID")) {
            state(context).edit().putString("registrationID", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        state(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean("stopped", false).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        alias(context, sequence, null);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        alias(context, sequence, alias);
    }

    /** Keeps (or, for null, drops) the alias and reports the result as the SDK's RECEIVE_MESSAGE broadcast. */
    private static void alias(Context context, int sequence, String alias) {
        int errorCode = isPushStopped(context) ? 6012 : 0;
        if (errorCode == 0) state(context).edit().putString("alias", alias).apply();
        context.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("sequence", sequence).putExtra("alias", alias)
                .putExtra("errorCode", errorCode));
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString("registrationID", "");
    }

    /**
     * Empty in this stub, while the JPush SDK uses onResume and onPause to report page use for its
     * statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
