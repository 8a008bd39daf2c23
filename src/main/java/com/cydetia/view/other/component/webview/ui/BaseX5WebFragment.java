/*
 * Hosts an X5 WebView page in a fragment that runs in one of two modes, chosen by needLoad. When
 * needLoad is true, the fragment finds its own WebView in the layout and loads the URL. When it is
 * false, it reuses a WebView that setWebUrl built and preloaded earlier, which setX5View hands in.
 * processLogic reads the URL and title, appends query parameters, and then calls settingWebView,
 * which configures settings, the page and chrome clients, and the JavaScript bridge before
 * loading. File-chooser and camera requests park their callbacks in fields and are answered in
 * onActivityResult by request code 100 or 12. setTitleAjaxUse later shows a reused view and sends
 * a one-time broadcast naming it.
 */
package com.cydetia.view.other.component.webview.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.kekai.yixin.YiXinUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.component.webview.util.DefaultX5ChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultX5WebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5浏览器内核
 *
 */
public abstract class BaseX5WebFragment extends BaseFragment {

    /**
     * Shared by every callback here; it comes either from the layout (findView) or from setX5View
     * or setWebUrl, and it must be assigned before findView runs when needLoad is false.
     */
    protected WebView x5WebView;
    private LinearLayout ll_webview;
    protected View webErrorView;
    protected ProgressBar webProgressView;
    protected String webTitle;
    protected String windowState;
    protected String webUrl, mTitle;
    protected String tagName;
    /**
     * Becomes true in onPageFinished or immediately in setX5View, and is reported to
     * DefaultX5WebViewClient through IWebClientListener.isLoadFinished.
     */
    private boolean isLoadFinished = false;

    /**
     * Assigned only by setX5View and combined with mapKey to build the broadcast extras in
     * setTitleAjaxUse.
     */
    private String x5view_version;
    private String mapKey;

    private WebChromeClient wcc;
    private com.tencent.smtt.sdk.WebChromeClient x5ChromeClient;

    /**
     * Pending multi-file answer for the page, used on the request-code-100 path; it is cleared
     * after each delivery.
     */
    protected ValueCallback<Uri[]> fileCallback;//return web result
    /**
     * Camera output file created by createCameraIntent, used as the result URI when the returned
     * intent carries no data.
     */
    protected File fileChoose;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ViewGroup rootView;


    /**
     * Filled in onReceivedTitle with the page URL mapped to the title held before the new one
     * arrived.
     */
    protected Map<String, String> titleMap;
    protected String currentStartedUrl;

    /**
     * Pending single-file answer for the request-code-12 path started from chooseFile.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * True means this fragment owns, loads and destroys its own WebView; setAttachDelegate and
     * setX5View set it to false when a cached view is reused.
     */
    protected boolean needLoad = true;
    /**
     * Lets onResume skip the refresh script on the first resume only.
     */
    private boolean isFirstLoad = true;//是否第一次访问url
    protected AttachDelegate attachDelegate;

    public BaseX5WebFragment() {

    }

    /**
     * Used when a delegate hosts the fragment, which is why the non-default-constructor lint
     * warning is suppressed.
     */
    @SuppressLint("ValidFragment")
    public BaseX5WebFragment(AttachDelegate ui) {
        this.attachDelegate = ui;
    }

    @Override
    protected void initData(Bundle bundle) {
        titleMap = new HashMap<String, String>();
    }

    @Override
    protected void findView() {

        // The window's decor view, kept as the root for any full-screen content.
        rootView = (ViewGroup) mActivity.getWindow().getDecorView();

        if (needLoad) {
            x5WebView = (WebView) findViewById(R.id.webView);
            enableX5ViewCookie();
        } else {
            ll_webview = (LinearLayout) findViewById(R.id.ll_webview);

            // A reused WebView may still be attached to the layout of an earlier screen, and
            // addView throws if the child already has a parent. Note that removeAllViews clears
            // every child of that old parent.
            ViewGroup parent = (ViewGroup) x5WebView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ll_webview.addView(x5WebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        webErrorView = (View) findViewById(R.id.webErrorView);
        webProgressView = (ProgressBar) findViewById(R.id.webProgressView);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClickEvent(View v) {
    }

    /**
     * 设置WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void settingWebView() {

        // Software rendering is set before any settings are applied, for every page this fragment
        // shows.
        x5WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings mWebSettings = x5WebView.getSettings();
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setSupportZoom(false);

        mWebSettings.setBuiltInZoomControls(false);//禁用内置缩放装置
        mWebSettings.setLoadWithOverviewMode(true);//适应全屏

        mWebSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        //访问文件
        mWebSettings.setAllowFileAccess(true);//设置可以访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//判读版本是否在16以上
            mWebSettings.setAllowFileAccessFromFileURLs(false);//是否允许通过file url加载的Javascript读取本地文件，默认值 false
        }

        //设置内容访问权限，默认是true
        mWebSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//判读版本是否在16以上
            //是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setUseWideViewPort(true);
        //是否支持js
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //是否使用缓存
        mWebSettings.setAppCacheEnabled(true);
        // Subclasses override getCacheMode to choose a WebSettings cache mode; the default returns
        // -1.
        mWebSettings.setCacheMode(getCacheMode());
        mWebSettings.setSaveFormData(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);

        //设置网页的字符集
        mWebSettings.setDefaultTextEncodingName("utf-8");
        //启动数据库来提供更多的存储选项
        mWebSettings.setDatabaseEnabled(true);

        String ua = mWebSettings.getUserAgentString();

        // Appends the app's WebViewUserAgent text to the engine's default user agent rather than
        // replacing it.
        mWebSettings.setUserAgentString(ua + new WebViewUserAgent(mContext));

        // 解决线上包webview混合内容访问问题（2：兼容模式，只允许图片等被动内容，不加载http脚本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(2);
        }

        // Any download link is handed to an external app through ACTION_VIEW, but only while the
        // fragment is added. The history step on the last line of the listener runs in every case.
        x5WebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (isAdded()) {
                    Uri uri = Uri.parse(url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(browserIntent);
                }

                //在下载web地址之后goback
                x5WebView.goBackOrForward(1);
            }
        });

        // Example: when the delegate is an activity and needLoad is true, this stays false. When
        // the delegate is a Fragment, or the view is reused, it becomes true.
        boolean appBackOverwrite = (attachDelegate != null && attachDelegate instanceof Fragment);

        if (!needLoad && !appBackOverwrite) {
            appBackOverwrite = true;
        }

        DefaultX5WebViewClient.IWebClientListener iWebClientListener = new DefaultX5WebViewClient.IWebClientListener() {
            @Override
            public void onOpenUrlWithNewTab(String url) {
                // A page that asks for a new window opens a separate WebActivity. It uses category
                // 21 for URLs containing "ccm/recharge" and 10 otherwise, and passes tagName as
                // both the title and the tag.
                Intent intent = new Intent(mContext, WebActivity.class);
                if (url != null && url.contains("ccm/recharge")) {
                    intent.putExtra("category", 21);
                } else {
                    intent.putExtra("category", 10);
                }

                intent.putExtra("title", tagName);
                intent.putExtra("tagName", tagName);
                intent.putExtra("web_url", url);
                startActivity(intent);

            }

            @Override
            public void windowGoBack() {
                goBack();
            }

            @Override
            public boolean isLoadFinished() {
                return isLoadFinished;
            }
        };
        // The client captures webUrl as it is at this moment, so processLogic must have finished
        // rewriting it first.
        DefaultX5WebViewClient defaultX5WebViewClient = new DefaultX5WebViewClient(x5WebView, webUrl, appBackOverwrite, iWebClientListener, webErrorView, mContext) {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap b) {
                super.onPageStarted(webView, s, b);
                // Forwards to the fragment's overridable onPageStarted hook, which records
                // currentStartedUrl.
                BaseX5WebFragment.this.onPageStarted(s);
            }

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onPageFinished(WebView webView, String webUrl) {
                isLoadFinished = true;

                //设置标题
                if (attachDelegate != null) {

                    if (x5WebView.copyBackForwardList() != null) {

                        if (x5WebView.canGoBack()) {

                            WebHistoryItem item = x5WebView.copyBackForwardList().getCurrentItem();
                            if (item != null) {
                                String title = item.getTitle();
                                if (StringUtil.isNotEmpty(title)) {
                                    attachDelegate.setTitle(title);

                                } else {
                                    attachDelegate.setTitle(webTitle);

                                }
                            } else {
                                attachDelegate.setTitle(webTitle);
                            }
                        } else {
                            if (mTitle != null && !mTitle.equals("")) {
                                attachDelegate.setTitle(mTitle);

                            } else {
                                attachDelegate.setTitle(webTitle);

                            }

                        }
                    } else if (mTitle != null && !mTitle.equals("")) {
                        attachDelegate.setTitle(mTitle);

                    } else {
                        attachDelegate.setTitle(webTitle);

                    }
                }

                // Only these two page routes receive the app callback script when loading ends.
                if (webUrl.contains("pbmeeting/mobile/index.html#/activity") || webUrl.contains("pbmeeting/mobile/index.html#/threeMeeting")) {
                    String methodName = "javascript:appCtx.customizedAppCallback()";
                    x5WebView.evaluateJavascript(methodName, null);
                }

                // After the base client finishes, getJs injects a click hook that links the page's
                // full-screen button to the onClick bridge. For an unknown URL, the hook script is
                // the empty "javascript:".
                super.onPageFinished(x5WebView, webUrl);
                webView.loadUrl(getJs(webUrl));
            }
        };

        x5WebView.setWebViewClient(defaultX5WebViewClient);
        x5ChromeClient = new DefaultX5ChromeClient(x5WebView) {
            private View mVideoProgressView;
            private Bitmap mDefaultVideoPoster;


            @Override
            public void onReceivedTitle(WebView webView, String title) {

                // The page title replaces the header only when there is no tagName and no explicit
                // mTitle, so a title passed in by the caller takes priority.
                if (tagName == null && attachDelegate != null && title != null && StringUtil.isEmpty(mTitle)) {
                    attachDelegate.setTitle(title);
                }

                // The order matters. The old webTitle is stored under the current URL before being
                // replaced. Example: webTitle "A" with a new title "B" on URL u gives
                // titleMap[u]="A" and webTitle="B".
                titleMap.put(webView.getUrl(), webTitle);
                webTitle = title;

                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                // Full-screen content such as video hides the top bar and forces landscape, but
                // only when the host is a WebActivity. onHideCustomView undoes both.
                if (mActivity != null && mActivity instanceof WebActivity) {
                    View tb = ((WebActivity) (mActivity)).getTopBar();
                    if (tb != null) {
                        tb.setVisibility(View.GONE);
                    }
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                if (mActivity != null && mActivity instanceof WebActivity) {
                    View tb = ((WebActivity) (mActivity)).getTopBar();
                    if (tb != null) {
                        tb.setVisibility(View.VISIBLE);
                    }

                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public Intent createCameraIntent() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The capture file is kept in fileChoose so that onActivityResult can fall back to
                // it when the camera returns no data URI.
                fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());

                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 调用7.0的拍照。 通过FileProvider创建一个content类型的Uri
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", fileChoose);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {

                    uri = Uri.fromFile(fileChoose);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                return intent;
            }

            @Override
            public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intent) {
                // Returns without storing uploadMsg exactly when onShowFileChooser is the path
                // that handles the request (API 21+ with no X5 extension), so the two paths never
                // both act.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && x5WebView.getX5WebViewExtension() == null) {
                    return;
                }

                mUploadMessage = uploadMsg;
                try {
                    // Request code 12 routes the result to the single-URI branch of
                    // onActivityResult.
                    startSelectFileActivityForResult(intent, 12);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage = null;
                    Toast.makeText(mActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                }
            }


            //5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webView.getX5WebViewExtension() == null) {
                    // A chooser request that is still pending gets null first, so the page's
                    // earlier request is answered before the new callback replaces it.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }
                    fileCallback = filePathCallback;
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startSelectFileActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        fileCallback = null;
                        Toast.makeText(mActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                        // Returning false tells the engine that no chooser was shown and the
                        // callback will not be invoked, which is why fileCallback is cleared
                        // first.
                        return false;
                    }
                    return true;
                }
                return false;
            }


        };

        // The chrome client and the subclass JavaScript hook are installed before the bridge, and
        // all of them before the first load below. The bridge is exposed under the name "onClick",
        // which the getJs script calls.
        x5WebView.setWebChromeClient(x5ChromeClient);
        settingJavascript();
        x5WebView.addJavascriptInterface(new JsObject(), "onClick");

        // The first URL still goes through the client's override check. It loads only when nothing
        // intercepts it, the fragment owns the view, and addOpenID returns false.
        if (!defaultX5WebViewClient.shouldOverrideUrlLoading(x5WebView, webUrl)) {
            if (needLoad) {

                // 签名认证
                if (!defaultX5WebViewClient.addOpenID(x5WebView, webUrl, mContext))
                x5WebView.loadUrl(webUrl, null);
            }
        }
    }

    /**
     * Starts the chooser or camera intent on the activity, so the result reaches this fragment's
     * onActivityResult only if the activity forwards it. Without camera permission, launching is
     * deferred to a callback registered with PermissionUtil.
     */
    private void startSelectFileActivityForResult(final Intent intent, final int requestCode) throws ActivityNotFoundException {

        if (!PermissionUtil.verifyCameraPermission(mActivity)) {
            PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {
                @Override
                public void onPermissionsGranted(int permissionRequestCode, List<String> perms, boolean isQuest) {
                    // The static callback is cleared first so that it fires only once for this
                    // request.
                    PermissionUtil.callBack = null;
                    // Only the first permission in the list is checked. The intent launches only
                    // if that permission is CAMERA.
                    if (perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))) {
                        mActivity.startActivityForResult(intent, requestCode);
                    }
                }

                @Override
                public void onPermissionsDenied(int permissionRequestCode, List<String> perms, boolean isForbid) {
                    PermissionUtil.callBack = null;
                    if (perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perms.get(0))) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.prompt_no_camera) + "\n" + mContext.getString(R.string.prompt_open_camera), Toast.LENGTH_LONG);
                        }
                        // When camera access is denied, the extra initial intents are removed and
                        // the chooser still opens, so the user can pick an existing file instead.
                        intent.removeExtra(Intent.EXTRA_INITIAL_INTENTS);
                        mActivity.startActivityForResult(intent, requestCode);
                    }
                }
            });

        } else {
            mActivity.startActivityForResult(intent, requestCode);

        }


    }

    /**
     * Lets page script toggle orientation by calling onClick.fullscreen().
     */
    public class JsObject {
        @JavascriptInterface
        public void fullscreen() {
            fullScreen();
        }
    }

    /**
     * 设置Javascript
     */
    public void settingJavascript() {
    }

    /**
     * Empty hook for a right-hand header action; subclasses override it.
     */
    public void clickRight(boolean isBarTop) {
    }

    private void confirmBack() {
    }

    /**
     * 将页面的js就绪标记置为false
     */
    private void stopJsReady() {
        x5WebView.evaluateJavascript("da.djJsReady", new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                String methodName = "da.djJsReady=false;web.inCydetia=false;";
                x5WebView.evaluateJavascript(methodName, null);

            }
        });
    }

    /**
     * 切换横竖屏
     */
    private void fullScreen() {
        // Toggles the requested orientation by comparing the current configuration orientation
        // with portrait.
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The first matching substring wins, so the order matters. A URL containing both "qq" and "le"
     * returns the first tag, and the very broad "le" test comes last. An unmatched URL returns an
     * empty string.
     */
    private String getTagByUrl(String url) {
        if (url.contains("qq")) {// 腾讯视频
            return "tvp_fullscreen_button";
        } else if (url.contains("youku")) {// 优酷
            return "x-zoomin";
        } else if (url.contains("bilibili")) {// bilibili
            return "icon-widescreen";
        } else if (url.contains("acfun")) {// acfun
            return "controller-btn-fullscreen";
        } else if (url.contains("le")) {// 乐视
            return "hv_ico_screen";
        } else {
            return "";
        }
    }

    private String getJs(String url) {
        String tag = getTagByUrl(url);
        if (StringUtil.isEmpty(tag)) {
            return "javascript:";
        }
        // Adds a click listener to the first element with that class name, which calls the bridge
        // and cancels the default action.
        String js = "javascript:document.getElementsByClassName('" + tag + "')[0].addEventListener('click',function(){onClick.fullscreen();return false;});";
        return js;
    }

    private void startActivityForResult(Intent data) {
        OnActivityForResultUtils.startActivityForResult(mActivity, 12, data, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                Uri result = null;

                if (mUploadMessage == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    result = data == null ? null : data.getData();

                    if (result == null && fileChoose != null)
                        result = Uri.fromFile(fileChoose);
                }

                // 向页面返回选择结果
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                fileChoose = null;

            }
        });
    }

    /**
     * 刷新
     */
    public void reload() {
        // Reloads whichever page is current, not necessarily webUrl.
        x5WebView.reload();
    }

    /**
     * 返回，可以点击
     */
    @Override
    public boolean goBack() {
        // When windowState is "onProgress", back navigation is handed to the page's
        // web.historyBack(). Otherwise, the host activity is finished. super.goBack() runs and
        // supplies the result in both cases.
        if ("onProgress".equals(windowState)) {
            x5WebView.loadUrl("javascript:web.historyBack()", null);

        } else {
            mActivity.finish();
        }
        return super.goBack();
    }

    @Override
    protected void processLogic() {

        // A Fragment delegate supplies web_url, title and tagName through arguments; otherwise
        // they come from the host activity's intent.
        if (attachDelegate instanceof Fragment) {
            if (getArguments() != null) {
                webUrl = getArguments().getString("web_url");
                mTitle = getArguments().getString("title");
                tagName = getArguments().getString("tagName");

            }

        } else {

            Intent intent = mActivity.getIntent();
            webUrl = intent.getStringExtra("web_url");
            mTitle = intent.getStringExtra("title");
            tagName = intent.getStringExtra("tagName");

        }

        webUrl = UrlUtil.addOpenID(webUrl);
        // An empty URL only shows a toast, and the later steps still run. Example: "a.html?x=1"
        // with tagName "t" becomes "a.html?x=1&tagName=t". A URL already containing "tagName"
        // anywhere is left as it is.
        if (StringUtil.isEmpty(webUrl)) {
            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.web_app_disabled));
        } else if (StringUtil.isNotBlank(tagName) && !webUrl.contains("tagName")) {
            if (webUrl.contains("?")) {
                webUrl += "&tagName=" + tagName;
            } else {
                webUrl += "?tagName=" + tagName;
            }
        }

        webUrl = YiXinUtil.appendParamsForCourse(webUrl);

        // A reused view already holds its page, so the query parameters are pushed to the page's
        // loadData instead of loading the page again.
        if (!needLoad) {
            invokeJsMethod();
        }

        if (attachDelegate != null) {
            attachDelegate.setTitle(mTitle);
        }


        // Must run last, because the clients and the initial load read the final webUrl.
        settingWebView();
    }

    public void invokeJsMethod() {
        // The "http" prefix test already admits https URLs; other schemes are ignored.
        if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
            try {
                URL url = new URL(webUrl);
                String pageParam = url.getQuery();
                if (StringUtil.isNotEmpty(pageParam)) {
                    // Pairs that do not split into exactly two parts are dropped, and values are
                    // not URL-decoded. Example: "a=1&b=&c=x=y" gives {a:1}. For duplicate keys,
                    // the last value wins.
                    String[] values = pageParam.split("&");

                    HashMap<String, String> params = new HashMap<>();
                    for (int i = 0; i < values.length; i++) {

                        String[] value = values[i].split("=");
                        if (value.length == 2) {//防止出现值为空的参数
                            params.put(value[0], value[1]);
                        }
                    }

                    if (!params.isEmpty()) {
                        // The progress bar stays visible until setTitleAjaxUse hides it once the
                        // page reports back.
                        webProgressView.setVisibility(View.VISIBLE);
                        String methodName = JSONUtil.toJSON(params);
                        x5WebView.evaluateJavascript("javascript:loadData(" + methodName + ")", null);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cached template view (needLoad false) stays in the application's map for reuse.
        if (null != x5WebView && needLoad) {
            x5WebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != x5WebView) {
            x5WebView.freeMemory();
        }
    }

    /**
     * 5.0以上调用
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 answers the multi-file callback, falling back to the camera file when parsing
        // yields nothing on RESULT_OK. A cancelled chooser delivers null, which still releases the
        // page's pending input.
        if (requestCode == 100)

        {
            if (fileCallback == null) {
                return;
            }
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (results == null && fileChoose != null && resultCode == Activity.RESULT_OK) {
                results = new Uri[]{Uri.fromFile(fileChoose)};
            }
            fileCallback.onReceiveValue(results);
            fileCallback = null;
            fileChoose = null;
        } else if (requestCode == 12) {
            if (null == mUploadMessage)
                return;

            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = data == null ? null : data.getData();
                if (result == null && fileChoose != null)
                    result = Uri.fromFile(fileChoose);
                result = Utils.contentUriToFileUri(mContext, result);
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            fileChoose = null;
        }
//后续处理
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 销毁webview前先销毁webview所有资源
     */
    private void destroyWebView(WebView webView) {
        // Tears the view down step by step, loading a blank page only for an owned view. Any
        // exception is printed and swallowed so that destruction never throws.
        try {
            webView.stopLoading();
            if (needLoad) {
                webView.loadUrl("about:blank", null);
            }
            webView.clearFormData();
            webView.clearAnimation();
            webView.clearDisappearingChildren();
            webView.clearHistory();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // A cached template view is left intact for reuse; only an owned view is destroyed.
        if (x5WebView != null && needLoad) {

            destroyWebView(x5WebView);
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return super.getTagName();
    }


    /**
     * Subclasses override this to react to each page start; this version records the URL in
     * currentStartedUrl.
     */
    public void onPageStarted(String url) {
        currentStartedUrl = url;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onPageFinished() {

    }

    @Override
    public String getPageID() {
        return "Web";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes a full-screen custom view before navigating, and it is
        // consumed in both cases. Any other key returns false so that it propagates.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (((DefaultX5ChromeClient) x5ChromeClient).isCustomViewShowing()) {
                    x5ChromeClient.onHideCustomView();
                } else {
                    goBack();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存模式，返回值参考<code>WebSettings</code>，非负数返回有效
     *
     * @return -1
     */
    protected int getCacheMode() {
        // Subclasses override this to pick a cache mode; only a non-negative value is described as
        // effective.
        return -1;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != x5WebView) {
            // Timers pause while the fragment is paused and resume in onResume.
            x5WebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != x5WebView) {
            x5WebView.resumeTimers();

            // The like-count refresh runs only on resumes after the first, and only on the
            // works-show page. The app callback script below runs on every resume.
            if (StringUtil.isNotEmpty(webUrl) && !isFirstLoad) {
                if (webUrl.contains("worksshow/worksShowIndex.action")) {
                    String methodName = "javascript:refreshLikeCount()";
                    x5WebView.evaluateJavascript(methodName, null);
                }
            }

            if (isFirstLoad) {
                // Flips to false once, after which every resume counts as a return to the page.
                isFirstLoad = !isFirstLoad;

            }
            String methodName = "javascript:appCtx.customizedAppCallback()";
            x5WebView.evaluateJavascript(methodName, null);
        }
    }


    /**
     * Attaching a delegate switches the fragment into reuse mode, so findView will expect
     * x5WebView to be supplied already.
     */
    @Override
    public void setAttachDelegate(AttachDelegate attachDelegate) {
        super.setAttachDelegate(attachDelegate);
        this.attachDelegate = attachDelegate;
        needLoad = false;
    }

    /**
     * Ensures setTitleAjaxUse sends its broadcast at most once per fragment instance.
     */
    private boolean isSendBroadcast = false;

    /**
     * Preloads a template page in a new WebView and stores it in the application's map under
     * "templateName_templateVersion". Example: "home" with "3" gives map key "home_3" and cache
     * flag "home_3_load". The flag is written false before loading and true when loading finishes.
     */
    public void setWebUrl(final String templateName, final String templateVersion, String url, BaseActivity activity) {
        //初始化通用webview，提前创建webview用于加载指定的url

        this.webUrl = url;
        this.mContext = activity;
        // An existing mActivity is kept. Otherwise the activity is cast, which throws
        // ClassCastException if it is not a CydetiaBaseActivity.
        if (this.mActivity == null) {
            this.mActivity = (CydetiaBaseActivity) activity;
        }

        x5WebView = new WebView(mContext);
        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);

        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + new WebViewUserAgent(mContext));

        enableX5ViewCookie();

        x5WebView.loadUrl(webUrl, null);

        //保存itemId_version
        DJCacheUtil.keepBoolean(mContext, templateName + "_" + templateVersion + "_" + "load", false);

        x5WebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap b) {
                super.onPageStarted(webView, s, b);
                //此处注入用户终端参数 仅供x5内核使用
                /**
                 * @param {String} webHost 当前用户公司id
                 */
                StringBuilder js = new StringBuilder();

                // On every page start, this defines a global NativeEvnParamsInject object carrying
                // the configured web host, so page scripts can read it.
                js.append("NativeEvnParamsInject=function(){};\n");
                js.append("NativeEvnParamsInject.webHost='" + Configuration.getWebHost(mContext) + "';");


                x5WebView.evaluateJavascript(js.toString(), null);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // After the page loads, the bundled scripts are injected only when the page
                // defines da. If reading or injecting them throws, msg becomes "error", and
                // da.check receives the result as JSON in both cases.
                Log.v("ajax", templateName + "_" + templateVersion + " is load finish,url = " + s);
                super.onPageFinished(webView, s);
                Map<String, Object> params = new HashMap<>();
                params.put("msg", "ok");

                try {
                    //注入dajia.js

                    x5WebView.evaluateJavascript("javascript:if(da){" + DefaultWebViewClient.readCydetiaJJS(mContext) + "}", null);

                    //大写输入法
                    int securityInputMode = CacheAppData.readInt(mContext, "securityInputMode", 0);
                    //1表示启动大写字母输入法
                    if (securityInputMode == 1) {
                        x5WebView.evaluateJavascript("javascript:" + DefaultWebViewClient.readInputJS(mContext), null);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    params.put("msg", "error");
                }
                x5WebView.evaluateJavascript("javascript:if(da){da.check('" + JSONUtil.toJSON(params) + "')}", null);

                //保存成功标记
                DJCacheUtil.keepBoolean(mContext, templateName + "_" + templateVersion + "_" + "load", true);

            }
        });

        // Runs the subclass JavaScript hook on the preloaded view as well.
        settingJavascript();

        //保存itemId_version
        String key = templateName + "_" + templateVersion;
        ((GlobalApplication) activity.getApplication()).getTemplateX5WebViewMap().put(key, x5WebView);//缓存x5view
    }


    /**
     * Takes over a cached, already-loaded WebView, so isLoadFinished is true at once. The view
     * stays invisible until setTitleAjaxUse reveals it. This must be called before findView, which
     * reparents the view.
     */
    public void setX5View(WebView x5View, String mapKey, String x5view_version) {
        //使用提前创建好的webview
        this.x5WebView = x5View;
        needLoad = false;
        this.mapKey = mapKey;
        this.x5view_version = x5view_version;


        Log.v("ajax", "setX5View, url = " + this.x5WebView.getUrl());
        isLoadFinished = true;
        this.x5WebView.setVisibility(View.INVISIBLE);
    }


    /**
     * 接口回调后，显示webview, 并标记itemId为true
     */
    public void setTitleAjaxUse(String state) {
        // "fail" shows the error view with a retry that reruns invokeJsMethod; any other state
        // reveals the page.
        if (state.equals("fail")) {
            webErrorView.setVisibility(View.VISIBLE);
            Button button_try_again = (Button) webErrorView.findViewById(R.id.button_try_again);
            button_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webProgressView.setVisibility(View.VISIBLE);
                    webErrorView.setVisibility(View.GONE);
                    invokeJsMethod();
                }
            });
        } else {
            x5WebView.setVisibility(View.VISIBLE);
            // isShown is true only when the progress bar and all its ancestors are visible, so
            // timers resume only while loading is being shown.
            if (webProgressView != null && webProgressView.isShown()) {
                Log.v("ajax", "x5view showing");
                x5WebView.resumeTimers();
                webProgressView.setVisibility(View.GONE);
            }

            if (ll_webview != null && ll_webview.getVisibility() != View.VISIBLE) {
                ll_webview.setVisibility(View.VISIBLE);
            }

            //判断是否是代商品界面 如果是则每次回来直接显示
            if (attachDelegate != null) {
                String title = x5WebView.getTitle();
                // Page titles containing either product route marker are not copied into the
                // header.
                if (StringUtil.isNotEmpty(title) && !title.contains("mobileproduct_findProductIndex") && !title.contains("mobileshop_findProductByShopId")) {
                    attachDelegate.setTitle(x5WebView.getTitle());
                }
            }


            Log.v("ajax", "setTitleAjaxUse, isSendBroadcast = " + isSendBroadcast);

            //回调通知组建程序 所有接口数据加载结束
            if (!isSendBroadcast && StringUtil.isNotEmpty(mapKey) && StringUtil.isNotEmpty(x5view_version)) {
                isSendBroadcast = true;
                //发送广播，标记x5view
                Intent sendIntent = new Intent();
                sendIntent.setAction("web_view");
                sendIntent.putExtra("mapKey", mapKey + "_" + x5view_version);
                sendIntent.putExtra(mapKey + "_version", x5view_version);
                mActivity.sendBroadcast(sendIntent);
            }

        }
    }


    private void enableX5ViewCookie() {
        // Cookie acceptance is set on the shared CookieManager singleton, so it applies to every
        // X5 view in the app.
        CookieManager.getInstance().setAcceptCookie(true);
    }

}
