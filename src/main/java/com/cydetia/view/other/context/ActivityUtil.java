/*
 * Remembers the most recent Activity passed to setCurActivity and hands it back only while it is
 * still alive and not finishing.
 */
package com.cydetia.view.other.context;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity（由 GlobalActivityLifecycleCallbacks 在 onResume 时设置），供非界面代码弹出对话框
 */
public class ActivityUtil {

    /**
     * A weak reference, so holding the last Activity here does not keep it from being
     * garbage-collected.
     */
    private static WeakReference<Activity> curActivity;

    public static void setCurActivity(Activity activity) {
        curActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 当前 Activity；尚未设置、已被回收或已结束时为 null
     */
    public static Activity getCurActivity() {
        Activity activity = curActivity == null ? null : curActivity.get();
        // A finishing Activity is reported as absent, since showing a dialog on it would be
        // pointless.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
