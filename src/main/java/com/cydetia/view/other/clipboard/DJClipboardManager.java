package com.cydetia.view.other.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.util.SimpleCallback;
import com.cydetia.view.other.context.CrashHandler;

public class DJClipboardManager {

    private static final String TAG = "DJClipboardManager";

    /**
     * 将文本复制到剪贴板
     *
     * @param context A Context of the application package implementing
     *            this class.
     *
     * @param content 要复制的文本
     */
    public static void writeToClipboard(Context context, String content) {
        writeToClipboard(context, content, null);
    }

    /**
     * 将文本复制到剪贴板，操作结果以回调形式返回
     *
     * @param context A Context of the application package implementing
     *            this class.
     *
     * @param content  要复制的文本
     * @param callback 复制结果回调接口
     */
    public static void writeToClipboard(Context context, String content, SimpleCallback callback) {
        // Lookup is outside the try, so a failure here is not reported through the callback.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // 复制
            ClipData clipData = ClipData.newPlainText(null, content);
            clipboardManager.setPrimaryClip(clipData);
            // 回调
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            Logger.E(TAG, e);
            // The failure is logged, sent to the crash reporter, and then its message goes to the
            // callback, which may be null.
            CrashHandler.ExceptionReporter.postException(e);
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

}
