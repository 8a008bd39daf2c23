/*
 * Application subclass that publishes itself through a static reference as soon as it is
 * constructed. It keeps an ordered list of live activities so the whole app can be closed at once.
 * Activities register through addActivity and unregister through removeActivity, and exitApp
 * drains the list. It also holds the page-stop timestamp and status bar styling as shared state,
 * and offers a storage permission check.
 */
package com.cydetia.mobile.android.base.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;

import com.cydetia.mobile.android.framework.DJUtil;

import java.util.LinkedList;

/**
 * 基础应用类
 * 
 */
public class BaseApplication extends MultiDexApplication {
    public static BaseApplication mApplication;
    /**
     * Holds registered activities in insertion order. Null is never added, and adding the same
     * activity twice stores it twice, while remove drops only the first occurrence.
     */
    protected LinkedList<Activity> aList = new LinkedList<Activity>();
    private long pageStopTime = 0;
    // 状态栏颜色及字体颜色定制
    public static int statusBarColor;
    
    /**
     * 状态栏字体颜色:黑色
     */
    public static boolean isStatusBarFontColorBlack = true;

    public BaseApplication() {
        // The static instance is assigned in the constructor, before onCreate and before
        // DJUtil.init runs, so the instance is already set during that call and in later
        // application callbacks.
        mApplication = this;
        DJUtil.init(mApplication);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** 将Activity添加到Application中 **/
    public void addActivity(Activity activity) {
        if (activity != null) {
            aList.add(activity);
        }
    }

    /**
     * 从 Application中移除Activity
     * 
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            aList.remove(activity);
        }
    }

    /** 关闭程序 **/
    public void exitApp() {
        // Polls from the head until the list is empty, so each registered activity is removed and
        // finished unless it is already finishing. The list is always empty afterwards.
        while (aList.size() != 0) {
            Activity activity = aList.poll();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean isEmptyActivityList() {
        return aList.isEmpty();
    }

    public long getPageStopTime() {
        return pageStopTime;
    }

    public void setPageStopTime(long pageStopTime) {
        this.pageStopTime = pageStopTime;
    }

    /**
     * Checks if the app has permission to read and write device storage
     *
     */
    public boolean verifyStoragePermissions(Context con) {
        // Check if we have write permission
        boolean writePermission = false;
        int permissionWrite = PackageManager.PERMISSION_GRANTED;
        int permissionRead = PackageManager.PERMISSION_GRANTED;
        // 6.0以上才进行动态权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                permissionWrite = ActivityCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionRead = ActivityCompat.checkSelfPermission(con, Manifest.permission.READ_EXTERNAL_STORAGE);
                writePermission = (permissionWrite == PackageManager.PERMISSION_GRANTED) && (permissionRead == PackageManager.PERMISSION_GRANTED);
            } catch (Exception ex) {
                writePermission = false;
            }
        } else {
            writePermission = true;
        }
        return writePermission;
    }
    
    /**
     * 平板适配策略，不支持
     * 
     * @return
     */
    public boolean isSupportPad() {
        return false;
    }
}
