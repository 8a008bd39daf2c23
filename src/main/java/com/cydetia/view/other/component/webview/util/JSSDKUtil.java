/*
 * Helpers for native handlers of JS bridge calls. They extract the callbackId from the JSON
 * parameter string, deserialize the parameters, and post success or failure results to a Handler
 * as messages with what = 9 carrying a JSReturnParam. writeToClipboard shows the whole sequence:
 * read the ID, parse, act, then report.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.util.SimpleCallback;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.clipboard.DJClipboardManager;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSWriteToClipboardParam;
import com.cydetia.view.other.util.IntentUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Desc : JSSDK工具类
 */

public class JSSDKUtil {

    private static final String TAG = "JSSDKUtil";

    /**
     * @param originStr json 的原始字符串
     * @return 获取 callbackId
     */
    @NonNull
    public static String getCallbackId(String originStr) {
        // Returns "" rather than null when the JSON is invalid or has no callbackId; parse errors
        // are logged and reported to CrashReport.
        try {
            JSONObject jsonObj = new JSONObject(originStr);
            if (jsonObj.has("callbackId")) {
                return jsonObj.getString("callbackId");
            }
        } catch (Exception e) {
            Logger.E("JSSdkUtil#getCallbackId()", e.getMessage());
            CrashReport.postCatchedException(e);
            return "";
        }
        return "";
    }

    /**
     * @param paramStr 收到 JS 调用时传入的 paramStr 字符串
     * @param clazz    用于 paramStr 字符串反序列化的类型
     * @param <T>      解析结果的类型
     * @return 解析结果，失败时为 null
     */
    @Nullable
    public static <T> T parse(String paramStr, Class<T> clazz) {
        // Returns null when deserialization fails, so callers must check the result before use.
        try {
            return JSONUtil.parseJSON(paramStr, clazz);
        } catch (AppException e) {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * 调用成功 执行此方法进行回调
     *
     * @param callbackId JS 调用时传入的 callbackId 唯一标识
     * @param object     任何可序列化且待携带的数据
     * @param handler    需要Handler非空
     */
    public static void callbackSuccess(String callbackId, Object object, Handler handler) {
        // Success and failure share what = 9, and the receiver tells them apart through the
        // JSReturnParam. A null handler drops the result silently.
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 9;
        message.obj = JSReturnParam.success(callbackId, object);
        handler.sendMessage(message);
    }

    public static void callbackFail(String callbackId, Object object, Handler handler) {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 9;
        message.obj = JSReturnParam.fail(callbackId, object);
        handler.sendMessage(message);
    }

    /**
     * 写入到系统剪切板
     * 复制成功且 action 为 1 时会尝试打开微信
     *
     * @param context  必须提供
     * @param paramStr JS 调用此方法传入的  paramStr 字符串
     */
    public static void writeToClipboard(Context context, String paramStr, Handler handler) {
        // The callbackId is read before parsing, so a failed parse can still be reported to the
        // page with callbackFail and an empty message.
        final String callBackId = getCallbackId(paramStr);
        final JSWriteToClipboardParam writeToClipboardParam = parse(paramStr, JSWriteToClipboardParam.class);
        if (writeToClipboardParam != null) {
            String text = writeToClipboardParam.getText();
            Logger.I(TAG, "writeToClipboard: " + text);

            DJClipboardManager.writeToClipboard(context, text, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    // When action is "1", the app with package com.tencent.mm is opened after a
                    // successful copy and before the success callback is sent.
                    if ("1".equals(writeToClipboardParam.getAction())) {
                        IntentUtil.openAppByPackageName(context, "com.tencent.mm");
                    }

                    callbackSuccess(callBackId, "success", handler);
                }

                @Override
                public void onFail(String errorMsg) {
                    // On failure, the login_nonsupport_wechat message is shown, then the clipboard
                    // error text is reported to the page.
                    ToastUtil.showMessage(context, R.string.login_nonsupport_wechat);

                    callbackFail(callBackId, errorMsg, handler);
                }
            });
        } else {
            callbackFail(callBackId, "", handler);
        }
    }

}
