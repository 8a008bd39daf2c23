/*
 * Reads the display size in pixels from the resource display metrics, and the measured height of
 * the activity's android.R.id.content view.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 界面内容区的高度；尚未布局完成时为 0
     */
    public static int getViewHeight(Activity activity) {
        // The content view holds only the activity's own layout, so its height can differ from
        // getScreenHeight.
        View content = activity.findViewById(android.R.id.content);
        return content == null ? 0 : content.getHeight();
    }
}
