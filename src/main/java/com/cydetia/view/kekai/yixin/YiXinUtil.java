/*
 * Rewrites URLs for the YiXin build. It sends some third-party H5 redirects straight to their
 * target with the user's phone and nickname added. It adds or adjusts company and token parameters
 * on URLs whose path contains "/yixin/". It also handles the exit-to-main web action code. Every
 * method is static and reads user state from the caches (person card, app data, DJCacheUtil)
 * instead of taking it as arguments.
 */
package com.cydetia.view.kekai.yixin;

import android.app.Activity;
import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本管理中关于易信所有的辅助代码入口
 *
 */
public class YiXinUtil {

    private static final String TAG = "YiXinUtil";


    /**
     * 专门来处理H5直接与易信进行跳转的屏蔽
     *
     * @param context     Context
     * @param redirectUrl redirectUrl
     * @return interceptH5RedirectUrl
     */
    public static String interceptH5RedirectUrl(Context context, String redirectUrl) {
        Logger.I(TAG, "interceptH5RedirectUrl: redirectUrl=" + redirectUrl);
        // Each early return gives back the input unchanged. So nothing changes outside YiXin
        // builds, for null input, for URLs that are not redirect2ThirdH5 jumps, or when the to
        // parameter is missing.
        if (!Configuration.isYiXin(context)) {
            return redirectUrl;
        }
        if (redirectUrl == null) {
            return redirectUrl;
        }
        if (!redirectUrl.contains("wxapplet/h5/redirect2ThirdH5")) {
            return redirectUrl;
        }
        String to = UrlUtil.getParamValue(redirectUrl, "to");
        if (to == null) {
            return redirectUrl;
        }
        if (!(to.contains("dh/children_education_cal/") || to.contains("dh/risk_test/"))) {
            Logger.I(TAG, "interceptH5RedirectUrl: Ignore this redirectUrl, Not contains [dh/children_education_cal/] or [dh/risk_test/]");
            return redirectUrl;
        }
        //拼接参数
        Map<String, String> params = UrlUtil.getAllParams(redirectUrl);
        //准备追加到to后面的参数。拷贝一份
        params = new HashMap<>(params);
        //两个参数
        MPersonCard card = PersonCardKeeper.read(context);
        //1 phone
        String phone = card.getPhone();
        // If the card's phone is blank, the phone falls back to the cached Username and then to an
        // empty string, so the put below never stores null.
        if (StringUtil.isBlank(phone)) {
            phone = CacheAppData.read(context, "Username");
            if (phone == null) {
                phone = "";
            }
        }
        //2 nickname
        String nickname = card.getpName();
        if (nickname == null) {
            nickname = "";
        }
        params.put("phone", phone);
        params.put("nickname", nickname);
        // The value returned is the target URL itself, not the redirect URL, so the
        // redirect2ThirdH5 hop is skipped.
        to = UrlUtil.appendParams(to, params);
        Logger.I(TAG, "interceptH5RedirectUrl: interceptH5RedirectUrl=" + to);
        return to;
    }

    /**
     * 只有易信需要给课程ID再次追加一些参数
     *
     * @param url 可能出现的课程学习的地址
     * @return 追加参数之后的地址
     */
    public static String appendParamsForCourse(String url) {
        if (url == null) {
            return url;
        }
        //这只是针对课程ID的
        boolean isYiXinCourse = url.contains("/yixin/");
        if (!isYiXinCourse) {
            return url;
        }
        // Both values are appended whenever the URL contains /yixin/. There is no check of the
        // build type or of parameters that are already present.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", DJCacheUtil.readToken());
        params.put("companyID", DJCacheUtil.readCommunityID());
        return UrlUtil.appendParams(url, params);
    }

    /**
     * 通过易信判断来处理当前url的问题
     *
     * @param shareUrl shareUrl
     * @return 处理之后的URL
     */
    public static String handleShareUrlParams(String shareUrl) {
        if (StringUtil.isBlank(shareUrl)) {
            return shareUrl;
        }
        boolean isYiXinCourse = shareUrl.contains("/yixin/");
        if (!isYiXinCourse) {
            return shareUrl;
        }
        Map<String, String> appendParams = new HashMap<>();
        //通过易信课程需要两个参数
        //1 companyID
        if (StringUtil.isBlank(UrlUtil.getParamValue(shareUrl, "companyID"))) {
            appendParams.put("companyID", DJCacheUtil.readCommunityID());
        }
        //2 access_token
        shareUrl = UrlUtil.appendParams(shareUrl, appendParams);
        return Utils.removeUrlParam(shareUrl, "access_token");
    }

    public static void startWebIntentByCode(Context context, String actCode) {
        // Contexts that are not an Activity are ignored, because the Application is reached
        // through the Activity. Any exception, including one from a null actCode, is caught and
        // only logged.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            try {
                if (actCode.equals(WebActionCode.EXIT_TO_MAIN)) {
                    GlobalApplication app = (GlobalApplication) activity.getApplication();
                    app.exitToMainActivity(context);
                }
            } catch (Exception e) {
                Logger.E(TAG, "startWebIntentByCode: " + e.getMessage());
            }
        }
    }

    /**
     * Holds action codes that web pages send. startWebIntentByCode acts only on EXIT_TO_MAIN.
     */
    public static class WebActionCode {
        /**
         * 代码送给web的，其他直接开源内部各自handle。
         * 内部代码专门handle
         */
        public static final String EXIT_TO_MAIN = "YX0001";
    }

}
