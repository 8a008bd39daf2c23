/*
 * Shows toasts: error and hint toasts with an icon through showImageToast, and a crouton, a custom
 * layout placed at the top of the screen. All croutons reuse one static Toast created from the
 * application context, offset downward by noticeYOffSet.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;

/**
 * Toast Util
 * 
 * 
 */
public class DJToastUtil extends ToastUtil {
    /**
     * Shared by every showCrouton call, so a new crouton replaces the view and text of the
     * previous one.
     */
    private static Toast imageToast;
    /**
     * Y offset from the top edge in pixels for croutons; public and mutable, read on each
     * showCrouton call.
     */
    public static int noticeYOffSet = 0;

    static public void showErrorToast(Context context, String msg) {
        // Null messages are ignored, so no toast is shown.
        if (msg != null) {
            showImageToast(context, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
        }
    }

    static public void showHintToast(Context context, String msg) {
        if (msg != null) {
            showImageToast(context, msg, R.drawable.voice_to_short, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示居上Toast
     * 
     * @param mContext
     * @param msg
     */
    public static void showCrouton(Context mContext, String msg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_crouton, (ViewGroup) null);
        TextView messageView = (TextView) view.findViewById(android.R.id.message);
        messageView.setText(msg);
        imageToast = getImageToast(mContext);
        // 把Toast显示在屏幕顶部
        imageToast.setGravity(Gravity.TOP, 0, noticeYOffSet);
        imageToast.setDuration(Toast.LENGTH_SHORT);
        imageToast.setView(view);
        imageToast.show();
    }

    /**
     * 共用的 Toast，首次使用时以应用 Context 创建
     */
    public static Toast getImageToast(Context context) {
        if (imageToast == null) {
            // Created from the application context so the static Toast does not hold a reference
            // to an activity.
            imageToast = new Toast(context.getApplicationContext());
        }
        return imageToast;
    }

}
