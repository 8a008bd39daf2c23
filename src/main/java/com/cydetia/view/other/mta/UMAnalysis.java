/*
 * Wraps the Umeng analytics SDK: init configures it once with the app key and channel and turns on
 * automatic page collection, while the two profile methods attach later events to a signed-in
 * account and detach them on sign-out.
 */
package com.cydetia.view.other.mta;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMAnalysis {
    /**
     * 初始化友盟
     *
     * @param context
     * @param channel 渠道
     */
    public static void init(Context context, String channel) {
        //获取key值，未配置时使用默认key
        String appkey = context.getResources().getString(R.string.YouMengAppKey);
        // A blank YouMengAppKey resource falls back to the fixed literal key.
        UMConfigure.init(context, StringUtil.isBlank(appkey) ? "YOUR_UMENG_APP_KEY" : appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        //自动采集页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 登录
     */
    public static void onProfileSignIn(String accountId) {
        MobclickAgent.onProfileSignIn(accountId);
    }

    /**
     * 注销登录
     */
    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

}
