/*
 * Runs one upgrade check through the synch service with the app's type and code, then compares the
 * returned version with the installed one. It either finishes or shows an update dialog. The
 * outcome is stored as the force-update flag that UpdateUtil.checkIsUpdate reads later. Every path
 * shown ends in an OnOperateListener call.
 */
package com.cydetia.mobile.android.framework.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测（mobile.upgrade.host）：有新版本时提示，"立即更新"用浏览器打开下载地址并回调 onInstall；
 * 没有新版本、暂不更新或检测失败时回调 onFinish。
 */
public class UpdateManager {

    public interface OnOperateListener {
        void onInstall();

        void onFinish();
    }

    /**
     * Must not be null: success, error and both dialog buttons all call it.
     */
    private final OnOperateListener listener;
    /** 启动时的自动检测：检测失败不提示 */
    private final boolean autoCheck;

    public UpdateManager(OnOperateListener listener, boolean autoCheck) {
        this.listener = listener;
        this.autoCheck = autoCheck;
    }

    /**
     * Same as the constructor; returns a new manager on every call.
     */
    public static UpdateManager getUpdateManager(OnOperateListener listener, boolean autoCheck) {
        return new UpdateManager(listener, autoCheck);
    }

    /**
     * @param showLatest 没有新版本时是否提示"已是最新版本"
     */
    public void checkAppUpdate(final Context context, final boolean showLatest) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appType", BaseConfiguration.getAppType(context));
        params.put("appCode", BaseConfiguration.getAppCode(context));
        // With autoCheck the handler gets no error handler, so a failed start-up check stays
        // silent; a manual check passes BaseActivity.errorHandler so the failure is reported.
        BaseServiceFactory.getSynchService(context).upgrade(params,
                new DefaultDataCallbackHandler<Void, Void, UpdateBean>(autoCheck ? null : BaseActivity.errorHandler) {
                    @Override
                    public void onSuccess(UpdateBean result) {
                        super.onSuccess(result);
                        String current = PhoneUtil.getAppVersion(context);
                        // No result, a blank version, or a version not newer than the installed
                        // one all count as up to date. For example, server 1.9 against installed
                        // 1.10.0 takes this branch.
                        if (result == null || StringUtil.isBlank(result.getVersion())
                                || !UpdateUtil.isNewer(result.getVersion(), current)) {
                            // The flag is reset so an earlier forced result does not outlive a
                            // check that found nothing newer.
                            CacheAppData.keepBoolean(context, UpdateUtil.KEY_FORCE_UPDATE, false);
                            if (showLatest) {
                                ToastUtil.showMessage(context, "当前已是最新版本");
                            }
                            listener.onFinish();
                        } else {
                            // The flag follows the server's answer for this newer version and is
                            // written before the dialog appears, so it is already set whichever
                            // button is picked.
                            CacheAppData.keepBoolean(context, UpdateUtil.KEY_FORCE_UPDATE, result.isForceUpdate());
                            showUpdateDialog(context, result);
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        // Errors end the flow with onFinish, the same as finding no update.
                        super.onError(e);
                        listener.onFinish();
                    }
                });
    }

    private void showUpdateDialog(final Context context, final UpdateBean bean) {
        final boolean force = bean.isForceUpdate();
        // The negative button's label and action depend on force: for a forced update it is the
        // exit choice and calls onInstall, otherwise it postpones and calls onFinish.
        DialogUtil.showAlert(context, "发现新版本 " + bean.getVersion(), bean.getContent(), force ? "退出" : "以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (force) {
                            listener.onInstall();
                        } else {
                            listener.onFinish();
                        }
                    }
                }, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A blank download URL skips opening the browser, but onInstall is still
                        // called.
                        if (StringUtil.isNotBlank(bean.getUrl())) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
                        }
                        listener.onInstall();
                    }
                }, false);
    }
}
