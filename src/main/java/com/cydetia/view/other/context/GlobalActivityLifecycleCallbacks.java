/*
 * Tracks when the app moves between foreground and background by counting started minus stopped
 * activities, and on each return to the foreground decides whether to report an app-open event and
 * whether to send the user through the gesture-lock or login screen. onActivityStarted compares
 * against the persisted "lastTime" and the in-memory lastTime, both written by onActivityStopped
 * when the count drops to zero, so the two callbacks must stay paired. Created and destroyed
 * activities are also kept in a list that removeAllActivities finishes in one pass, using
 * sAnimationId as the exit animation.
 */
package com.cydetia.view.other.context;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.LockActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.LinkedList;
import java.util.List;

@TargetApi(14)
public class GlobalActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * 动画
     */
    public static int sAnimationId;
    /**
     * Activity List
     */

    private List<Activity> activities = new LinkedList<Activity>();
    /**
     * activity count
     */
    private int activityCount = 0;

    /**
     * firstTime marks when the latest foreground period began, and lastTime marks when the app
     * last went to background. lastTime stays 0 until the first stop, so on the first non-splash
     * start the gap firstTime − 0 is the full current epoch time and normally exceeds the
     * interval.
     */
    private long firstTime = 0;
    private long lastTime = 0;

    private Context mContext;

    public GlobalActivityLifecycleCallbacks(Context context) {
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // 计算时长
        if (activityCount == 0) {
            // Milliseconds since the persisted background time. Defaulting to now makes this about
            // 0 when nothing is stored, so a first launch does not count. A report needs more than
            // 60 × 2000 = 120000 ms (two minutes) away, the statistics switch on, and a non-blank
            // token.
            long time = System.currentTimeMillis() - DJCacheUtil.readLong(mContext, "lastTime", System.currentTimeMillis());

            if (time > 60 * 2000 && Configuration.isSupport(mContext,R.string.OpenTongJi_openAppNum)
                && StringUtil.isNotBlank(DJCacheUtil.readToken())) {
                if (mContext != null) {
                    if (mContext instanceof GlobalApplication) {
                        ((GlobalApplication) mContext).sendToServerOpenAppNum();
                    }
                }
            }
        }

        // Only the step from zero started activities counts as a return. SplashActivity is skipped
        // so no lock screen opens over the launch screen, though it is still counted below.
        if (activityCount == 0 && !(activity instanceof SplashActivity)) {
            firstTime = System.currentTimeMillis();
            Integer time = 0;

            // The resource holds seconds and must parse as an integer, or Integer.valueOf throws.
            // When it is empty, time stays 0 and any gap above 0 ms triggers the checks.
            if (StringUtil.isNotEmpty(mContext.getString(R.string.GesturesResignActiveIntervalTime))) {
                time = Integer.valueOf(mContext.getString(R.string.GesturesResignActiveIntervalTime));
            }

            // Gesture unlock is used only when the per-person "lockPattern" flag (its key is built
            // from the person ID) is 1 and a token exists; otherwise login opens with
            // WhetherEveryTimeLogin set. Without OpenGestures, only users holding a token are sent
            // to login.
            if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && Configuration.isSupport(mContext, R.string.OpenGestures) && (firstTime - lastTime) > time * 1000) {
                int integer = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
                if (integer == 1 && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {// 走手势登录，
                    Intent intent = new Intent(mContext, LockActivity.class);
                    activity.startActivity(intent);
                } else {// 走账号密码或者第三方登录
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("WhetherEveryTimeLogin", true);
                    activity.startActivity(intent);

                }
            } else if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && (firstTime - lastTime) > time * 1000) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("WhetherEveryTimeLogin", true);
                activity.startActivity(intent);
            }

        }

        // The increment comes after the checks, so the zero test above sees the state before this
        // start.
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityUtil.setCurActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started activity stops, the background time is stored in memory and in the
        // cache. The cached copy outlives the process for the open-app check.
        activityCount--;
        if (activityCount == 0) {
            lastTime = System.currentTimeMillis();
            DJCacheUtil.keepLong(mContext, "lastTime", System.currentTimeMillis());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    /**
     * 添加Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {

        // The list is null after removeActivity has emptied it, so it is recreated here.
        if (activities == null) {
            activities = new LinkedList<Activity>();
        }

        // The contains check keeps a single entry per instance.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * remove activity mainly for onDestory
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {

            if (activities.contains(activity)) {
                activities.remove(activity);
            }

            // An empty list is dropped to null; addActivity and removeAllActivities both accept
            // that state.
            if (activities.size() == 0) {
                activities = null;
            }
        }
    }

    /**
     * 关闭Activity列表中的所有Activity
     */
    public void removeAllActivities() {
        if (activities == null || activities.size() <= 0) {
            return;
        }
        // Each activity is finished with the static exit animation. The list itself is not cleared
        // here; entries leave it through onActivityDestroyed.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, sAnimationId);
            }
        }
    }
}
