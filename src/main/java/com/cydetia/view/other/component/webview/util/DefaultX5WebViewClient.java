/*
 * Routes every navigation in an X5 WebView and adds page-level work around each load. Links with
 * the tel, sms, mailto, scan, weixin and yixin schemes go to native intents, and djapp links open
 * native features. Web and file links load in place, open in a new tab through the listener, or
 * first get OAuth parameters from addOpenID. The shared field webUrl holds the URL treated as
 * current and decides whether a navigation counts as a new page. Each page start syncs SSO
 * cookies, and each finished page gets the bundled script injected and may have its JS timing data
 * collected and submitted.
 */
package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.fjd.R;
import com.cydetia.view.kekai.yixin.YiXinUtil;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * X5内核的WebView的WebViewClient实现类
 */
public class DefaultX5WebViewClient extends WebViewClient implements View.OnClickListener {

    private Context context;
    private IWebClientListener listener;

    /**
     * Optional error layout; when null, retry also stays null and onReceivedError/onClick skip the
     * error view.
     */
    private View webError;
    private Button retry;

    private WebView x5WebView;
    /**
     * URL treated as the current page: compared in shouldOverrideUrlLoading, set in onPageFinished
     * and afterAddOpenID, and reported as requestUrl in performance data.
     */
    private String webUrl;
    private boolean needNewTab;
    private IRetryClickListener retryClickListener;

    /**
     * Process-wide cache shared by all instances; filled by the first readCydetiaJJS call and
     * reused afterwards.
     */
    private static String cydetiaJSStr = null;
    private boolean isNotOverride = true;

    /**
     * When webError is given, it must contain a Button with id button_try_again, because this
     * client registers itself as that button's click listener.
     */
    public DefaultX5WebViewClient(WebView x5WebView, String webUrl, boolean needNewTab, IWebClientListener listener, View webError, Context context) {
        super();
        this.x5WebView = x5WebView;
        this.webUrl = webUrl;
        this.needNewTab = needNewTab;
        this.listener = listener;
        this.webError = webError;
        this.context = context;
        if (this.webError != null) {
            this.retry = (Button) webError.findViewById(R.id.button_try_again);
            this.retry.setOnClickListener(this);
        }
    }

    /**
     * 读取assets中的大家JS脚本，并包装为插入script节点的代码
     * @param context 系统上下文
     * @return JS脚本
     */
    public static String readCydetiaJJS(Context context) throws IOException {
        // Only the first call reads the asset, and later calls return the cached string whatever
        // context they pass.
        if (cydetiaJSStr == null) {
            InputStream in = context.getResources().getAssets().open("js/jdajiaAndroid.js");
            byte[] b = new byte[1024];
            int c;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 1 KB chunks until read returns -1; toString then decodes the
            // bytes with the platform default charset.
            while ((c = in.read(b)) > 0) {
                out.write(b, 0, c);
            }
            cydetiaJSStr = out.toString();
            // The asset text is placed between a statement that creates the element newscript and
            // one that appends it to document.body; onPageFinished runs the whole string as a
            // javascript: URL.
            cydetiaJSStr = "var newscript = document.createElement(\"script\");" + cydetiaJSStr;
            cydetiaJSStr = cydetiaJSStr + "document.body.appendChild(newscript);";
        }
        return cydetiaJSStr;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.toLowerCase().startsWith("tel://")) {//使用本地应用进行拨号
            IntentUtil.openDialIntent(context, UrlUtil.removeAllParam(url.substring(6)));
            return true;
        }
        if (url.toLowerCase().startsWith("scan://")) {//调用扫码功能
            Intent i = new Intent(context, QrcodeScanActivity.class);
            i.putExtra("needReturn", "directReturn");
            i.putExtra("no_invite", true);
            i.putExtra("scanUrlHost", url);
            ((Activity) context).startActivityForResult(i, 4);
            return true;
        }
        if (url.toLowerCase().startsWith("tel:")) {//使用本地应用进行拨号
            IntentUtil.openDialIntent(context, UrlUtil.removeAllParam(url.substring(4)));
            return true;
        }
        if (url.toLowerCase().startsWith("smsto://")) {
            smsto(UrlUtil.removeAllParam(url.substring(8)));
            return true;
        }
        if (url.toLowerCase().startsWith("sms://") || url.toLowerCase().startsWith("smsto:")) {
            smsto(UrlUtil.removeAllParam(url.substring(6)));
            return true;
        }
        if (url.toLowerCase().startsWith("sms:")) {
            smsto(UrlUtil.removeAllParam(url.substring(4)));
            return true;
        }
        if (url.toLowerCase().startsWith("mailto://")) {
            mailto(UrlUtil.removeAllParam(url.substring(9)));
            return true;
        }
        if (url.toLowerCase().startsWith("mailto:")) {
            mailto(UrlUtil.removeAllParam(url.substring(7)));
            return true;
        }
        // djapp links whose query mentions clientID go through addOpenID to gather OAuth values
        // first; all other djapp links are opened at once by afterAddOpenID. The link is always
        // consumed here.
        if (url.toLowerCase().startsWith("djapp")) {//Dajia协议，若需要则添加OpenID进行验证，然后直接打开对应功能
            String djQuery = UrlUtil.getQuery(url);
            if (StringUtil.isNotBlank(djQuery) && djQuery.indexOf("clientID") != -1) {
                addOpenID(view, url, context);
            } else {
                afterAddOpenID(context, view, url);
            }
            return true;
        }
        if (url.toLowerCase().startsWith("weixin://")) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
            return true;
        }
        if (url.toLowerCase().startsWith("yixin://")) {
            String actionCode = UrlUtil.getParamValue(url, "actionCode");
            YiXinUtil.startWebIntentByCode(context, actionCode);
            return true;
        }
        if (url.toLowerCase().startsWith("http://") ||
                url.toLowerCase().startsWith("https://") ||
                url.toLowerCase().startsWith("ftp://") ||
                url.toLowerCase().startsWith("cydetia") ||
                url.toLowerCase().startsWith("djapp") ||
                url.toLowerCase().startsWith("file:///")) { //标准网络链接的处理方式
            isNotOverride = false;
            // A URL equal to webUrl, or to webUrl with a trailing slash, counts as the current
            // page and skips straight to the check at the end of this branch.
            if (webUrl != null && !webUrl.equals(url) && !(webUrl + "/").equals(url)) {
                // listener is used without a null check here, so it must be set whenever a web
                // link differs from webUrl.
                if (!listener.isLoadFinished()) {//当前页面未加载完，则按照Web逻辑处理
                    String query = UrlUtil.getQuery(url);
                    if (StringUtil.isNotBlank(query) && query.indexOf("openID") == -1 &&
                            query.indexOf("clientID") != -1) {//如果页面带有clientID和没有openID，则进行添加
                        addOpenID(view, url, context);
                        return true;
                    } else {//否则按照默认逻辑执行
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else if (this.needNewTab) {//在新的页签中打开新页面
                    String tmpUrl = url;
                    if (url.startsWith("file:///")) {
                        tmpUrl = tmpUrl.replaceFirst("file://", Configuration.getWebHost(context));
                    }
                    listener.onOpenUrlWithNewTab(tmpUrl);
                    return true;
                }
            }
            // addOpenID returns true only when it has started an OAuth request, so the current
            // load is cancelled and the augmented URL follows asynchronously. When webUrl already
            // equals url, short-circuiting skips addOpenID, which keeps an augmented URL from
            // being augmented again.
            if ((webUrl == null || !webUrl.equals(url)) && addOpenID(view, url, context)){//当前Web空间网址和新网址不同时，添加openID
                return true;
            } else {//否则按默认逻辑处理
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        // Any other scheme goes to the system. Failures such as no matching app are only printed,
        // and true is returned either way, so the WebView never tries to load it.
        try {//外链优化处理，对外部链接默认使用其他应用进行打开
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * The error view is shown only when NetUtil reports no network, while the WebView is made
     * visible for every error.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!NetUtil.hasNetwork(context)) {
            if (webError != null) {
                webError.setVisibility(View.VISIBLE);
            }
        }
        if (x5WebView != null) {
            x5WebView.setVisibility(View.VISIBLE);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Hides the error view, shows and reloads the WebView, then notifies retryClickListener. The
     * listener is notified even when there is no WebView to reload.
     */
    @Override
    public void onClick(View v) {
        if (x5WebView != null) {
            if (webError != null) {
                webError.setVisibility(View.GONE);
            }
            x5WebView.setVisibility(View.VISIBLE);
            x5WebView.reload();
        }
        if (retryClickListener != null) {
            retryClickListener.onRetryClicked();
        }
    }

    /**
     * Reads the cookies already stored for url, lets WebUtil.appendSsoCookies combine them with
     * SSO cookies, writes the result back, and flushes so it is persisted.
     */
    private void setCookies(String url) {
        // 同步 X5 内核 cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 在已有 cookie 上追加 SSO cookies
        final String cookie = cookieManager.getCookie(url);
        final String ssoCookies = WebUtil.appendSsoCookies(context, url, cookie);
        Logger.I("X5WebView SsoCookies", "URL=" + url + "\nSsoCookies=" + ssoCookies);
        cookieManager.setCookie(url, ssoCookies);
        cookieManager.flush();
    }

    /**
     * Cookies are re-synced for every page the WebView starts, including pages reached by
     * redirects or in-page links.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Logger.D(DefaultX5WebViewClient.class.getSimpleName(), "onPageStarted: url = " + url);
        setCookies(url);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 默认处理：证书错误时取消加载
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * msg starts as "ok" and becomes "error" if reading or injecting either script throws. The
     * serialized map, e.g. {"msg":"ok"}, is passed in single quotes to da.check, which runs only
     * when the page defines a truthy da.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Map<String,String> resultMap = new HashMap<String,String>();

        resultMap.put("msg", "ok");
        try {
            x5WebView.loadUrl("javascript:" + readCydetiaJJS(context), null);
            // The input script is injected only when the cached int securityInputMode equals 1; it
            // defaults to 0 when unset.
            if(CacheAppData.readInt(context, "securityInputMode", 0) == 1){
                x5WebView.loadUrl("javascript:" + DefaultWebViewClient.readInputJS(context), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put("msg", "error");
        }
        x5WebView.loadUrl("javascript:if(da){da.check('" + JSONUtil.toJSON(resultMap) + "')}", null);

        // webUrl is updated after injection, so later navigations to this same URL are treated as
        // the current page.
        this.webUrl = url;
        super.onPageFinished(x5WebView, url);

        // 如果需要进行性能统计，就注入性能统计代码并执行，回调保存数据
        if (Configuration.isSupport(context, R.string.perfStatSwitch) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript needs KITKAT or later. The script defines window.timing, whose
            // getTimes derives values from performance.timing, e.g. loadTime = loadEventEnd -
            // fetchStart. The value of the final expression reaches the callback as a JSON string.
            String js = "(function(window){'use strict';window.timing=window.timing||{getTimes:function(opts){var performance=window.performance||window.webkitPerformance||window.msPerformance||window.mozPerformance;if(performance===undefined){return false}var timing=performance.timing;var api={};opts=opts||{};if(timing){if(opts&&!opts.simple){for(var k in timing){if(isNumeric(timing[k])){api[k]=parseFloat(timing[k])}}}if(api.firstPaint===undefined){var firstPaint=0;if(window.chrome&&window.chrome.loadTimes){firstPaint=window.chrome.loadTimes().firstPaintTime*1e3;api.firstPaintTime=firstPaint-window.chrome.loadTimes().startLoadTime*1e3}else if(typeof window.performance.timing.msFirstPaint===\"number\"){firstPaint=window.performance.timing.msFirstPaint;api.firstPaintTime=firstPaint-window.performance.timing.navigationStart}if(opts&&!opts.simple){api.firstPaint=firstPaint}}api.loadTime=timing.loadEventEnd-timing.fetchStart;api.domReadyTime=timing.domComplete-timing.domInteractive;api.readyStart=timing.fetchStart-timing.navigationStart;api.redirectTime=timing.redirectEnd-timing.redirectStart;api.appcacheTime=timing.domainLookupStart-timing.fetchStart;api.unloadEventTime=timing.unloadEventEnd-timing.unloadEventStart;api.lookupDomainTime=timing.domainLookupEnd-timing.domainLookupStart;api.connectTime=timing.connectEnd-timing.connectStart;api.requestTime=timing.responseEnd-timing.requestStart;api.initDomTreeTime=timing.domInteractive-timing.responseEnd;api.loadEventTime=timing.loadEventEnd-timing.loadEventStart}return api},printTable:function(opts){var table={};var data=this.getTimes(opts)||{};Object.keys(data).sort().forEach(function(k){table[k]={ms:data[k],s:+(data[k]/1e3).toFixed(2)}});console.table(table)},printSimpleTable:function(){this.printTable({simple:true})}};function isNumeric(n){return!isNaN(parseFloat(n))&&isFinite(n)}if(typeof module!=='undefined'&&module.exports){module.exports=window.timing}})(typeof window!=='undefined'?window:{});window.timing.getTimes()";
            x5WebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    commitPerformanceInfo(value);
                }
            });
        }

    }

    /**
     * Submission is fire-and-forget: onError is empty, so a failed upload is dropped without
     * notice.
     */
    private void commitPerformanceInfo(String value) {

        Map<String, Object> param = buildPerformanceParam(value);

        ServiceFactory.getPerformanceService(context).commitPerformanceData(param, new DataCallbackHandler<Void, Void, Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
            }

            @Override
            public void onCanceled() {
                super.onCanceled();
            }

            @Override
            public void onError(AppException exception) {
            }
        });
    }

    /**
     * Builds four sections: deviceInfo, extendedInfo, timing parsed from the JSON returned by
     * evaluateJavascript, and memoryInfo. requestUrl uses webUrl, which onPageFinished has already
     * set to the finished URL.
     */
    private Map<String, Object> buildPerformanceParam(String jsonStr) {

        // deviceInfo
        Map<String, String> deviceInfo = new HashMap<String, String>();
        deviceInfo.put("deviceVersion", Build.VERSION.RELEASE);
        deviceInfo.put("appVersionString", PhoneUtil.getAppVersion(context));
        deviceInfo.put("deviceType", Build.MODEL);
        deviceInfo.put("appBundleId", context.getString(R.string.packageName));
        deviceInfo.put("deviceName", Build.BRAND);

        // extendedInfo
        Map<String, String> extendedInfo = new HashMap<String, String>();
        extendedInfo.put("communityId", DJCacheUtil.readCommunityID());
        extendedInfo.put("personId", DJCacheUtil.readPersonID());
        extendedInfo.put("currentView", "WebFragment");
        extendedInfo.put("requestUrl", webUrl);
        extendedInfo.put("personName", DJCacheUtil.read("personName"));

        // timing
        Map<String, Object> timing = JSONUtil.parseJSON(jsonStr, Map.class);

        // memoryInfo
        Map<String, String> memoryInfo = new HashMap<String, String>();
        memoryInfo.put("currentMemoryInfo", PhoneUtil.getCurrentMenmoryInfo(context) + "");

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceInfo", deviceInfo);
        param.put("extendedInfo", extendedInfo);
        param.put("timing", timing);
        param.put("memoryInfo", memoryInfo);

        return param;
    }

    /**
     * Text before the first colon is the recipient and the rest is the message: "123:hi" gives
     * recipient "123" with body "hi", while "123" gives a null body. Blank input only shows a
     * toast.
     */
    private void smsto(String parmas) {
        if (StringUtil.isBlank(parmas)) {
            ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_url_error));
            return;
        }
        int pIdx = parmas.indexOf(":");
        if (pIdx != -1) {
            IntentUtil.smsToSomeOne(context, parmas.substring(0, pIdx), parmas.substring(pIdx + 1));
            return;
        }
        IntentUtil.smsToSomeOne(context, parmas, null);
    }

    /**
     * Addresses are separated by ';', and an optional '?' introduces '&'-joined key=value pairs,
     * of which only cc, bcc, subject and body are kept. Example: "a@x;b@x?subject=Hi&body=Yo"
     * gives two addresses, subject "Hi" and body "Yo". Values are used as they appear, without
     * decoding.
     */
    private void mailto(String params) {
        if (StringUtil.isBlank(params)) {
            ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_email_error));
            return;
        }
        int pIdx = params.indexOf("?");
        String[] toAddresArr = null;
        String cc = null;
        String bcc = null;
        String subject = null;
        String body = null;
        if (pIdx != -1) {
            // Only the text between the first and second '?' is read as parameters.
            toAddresArr = params.split("\\?")[0].split(";");
            String[] paramStrArr = params.split("\\?")[1].split("&");
            for (String paramStr : paramStrArr) {
                if ("cc".equals(paramStr.split("=")[0])) {
                    cc = paramStr.split("=")[1];
                    continue;
                }
                if ("bcc".equals(paramStr.split("=")[0])) {
                    bcc = paramStr.split("=")[1];
                    continue;
                }
                if ("bcc".equals(paramStr.split("=")[0])) {
                    bcc = paramStr.split("=")[1];
                    continue;
                }
                if ("subject".equals(paramStr.split("=")[0])) {
                    subject = paramStr.split("=")[1];
                    continue;
                }
                if ("body".equals(paramStr.split("=")[0])) {
                    body = paramStr.split("=")[1];
                }
            }
        } else {
            toAddresArr = params.split(";");
        }
        IntentUtil.mailToSomeOne(context, "", toAddresArr, cc, bcc, subject, body);
    }

    /**
     * 添加OpenID或对应的数据
     * @param view Web控件
     * @param webLoc 请求地址
     * @param context 系统上下文
     * @return 操作结果
     */
    public Boolean addOpenID(final WebView view, final String webLoc, final Context context) {
        // Returns true only when the query contains clientID and no non-blank openID, which starts
        // an asynchronous OAuth request. Parameters are matched by substring, so any name that
        // merely contains "clientID" or "openID" counts. Only pairs with exactly one '=' are read,
        // and the last match wins.
        Logger.D(DefaultWebViewClient.class.getSimpleName(), webLoc + "");

        String query = UrlUtil.getQuery(webLoc);
        Boolean result = false;
        if (StringUtil.isNotBlank(query) &&
                query.indexOf("clientID") != -1) {
            try {
                String clientID = null;
                String openID = null;
                for (String param : query.split("&")) {
                    if (param.indexOf("clientID") != -1 && param.split("=").length == 2) {
                        clientID = param.split("=")[1];
                    }
                    if (param.indexOf("openID") != -1 && param.split("=").length == 2) {
                        openID = param.split("=")[1];
                    }
                }
                if (StringUtil.isBlank(openID)) {//仅当无OpenID时才需要重新获取
                    String personID = DJCacheUtil.readPersonID();
                    if(StringUtil.isBlank(openID)){
                        // Uses the cached token and person ID. On success the values are appended
                        // with a leading '&', which works because the clientID check guarantees
                        // the URL already has a query. On error, or when openToken is null, the
                        // original URL is used unchanged; both paths end in afterAddOpenID.
                        ServiceFactory.getOauthService(context).oauth(DJCacheUtil.readToken(),
                                personID, clientID, new DefaultDataCallbackHandler<Void, Void, OpenToken>() {
                                    @Override
                                    public void onSuccess(OpenToken openToken) {
                                        String tmpStr = webLoc;
                                        if(openToken != null) {
                                            tmpStr += ("&openID=" + openToken.getOpenID() + "&cydetia_rand=" + openToken.getCydetia_rand() +
                                                    "&cydetia_signature=" + openToken.getCydetia_signature() +
                                                    "&cydetia_timestamp=" + openToken.getCydetia_timestamp() +
                                                    "&companyID=" + DJCacheUtil.readCommunityID());
                                        }
                                        afterAddOpenID(context, view, tmpStr);
                                    }

                                    @Override
                                    public void onError(AppException exception) {
                                        afterAddOpenID(context, view, webLoc);
                                    }
                                });

                    }else{
                        afterAddOpenID(context, view, webLoc + openID);
                    }

                    result = true;
                }else if(webLoc != null && webLoc.startsWith("djapp") && listener != null){//如果当前已经是Dajia协议，直接打开对应的原生功能
                    afterAddOpenID(context, view, webLoc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Setting webUrl before loadUrl makes the next shouldOverrideUrlLoading for this URL see it as
     * the current page, so addOpenID is not run on it again. A djapp link with a null listener is
     * loaded in the WebView instead.
     */
    private void afterAddOpenID(Context context, WebView view, String tmpStr) {
        if(tmpStr.startsWith("djapp") && listener != null){//如果当前已经是Dajia协议，直接打开对应的原生功能
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(tmpStr));
                context.startActivity(i);
            } catch (Exception e) {
                ToastUtil.showMessage(context, "跳转失败，请联系管理员");
            }
            // Runs whether or not the intent could start, so the web window always steps back
            // after a djapp link.
            listener.windowGoBack();
        }else{
            webUrl = tmpStr;
            view.loadUrl(tmpStr, null);
        }
    }

    public void setRetryClickListener(IRetryClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    /**
     * Notified after a retry click, once the reload has been requested.
     */
    public interface IRetryClickListener {
        void onRetryClicked();
    }

    /**
     * Web页面加载经过的监听事件，主要用于回调外层WebView进行操作
     */
    public interface IWebClientListener {
        void onOpenUrlWithNewTab(String url);

        /**
         * While this returns false, clicked links keep the in-page loading logic instead of
         * opening a new tab.
         */
        boolean isLoadFinished();

        void windowGoBack();
    }

}
