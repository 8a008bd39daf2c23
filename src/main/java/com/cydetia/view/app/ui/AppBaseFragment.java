package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PersonPartyBirthInfo;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.view.NotifyProgressView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.app.widget.PullableWebView;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.lifecircle.ILifeCircleExtraObserver;
import com.cydetia.view.lifecircle.ILifeCircleExtraOwner;
import com.cydetia.view.lifecircle.LifeCircleExtraUtil;
import com.cydetia.view.lifecircle.OnLifeCircleExtraState;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.contract.IMainBottomDisableContract;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSAddCommentParam;
import com.cydetia.view.other.component.webview.model.js.JSBottomEnableParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSNeedLoginParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalAllGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSRequestJoinParam;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalDetailParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalErrorParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalListParam;
import com.cydetia.view.other.component.webview.model.js.JSTabFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.model.js.PromptParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppBaseFragment extends BaseFragment implements IProcessScanListener, IMainBottomDisableContract {


    public static int RESPONSE_CODE_READ_CACHE = 1;
    public static int RESPONSE_CODE_NEED_UPDATE = 2;
    public static int RESPONSE_CODE_IS_NEW = 3;
    public static int RESPONSE_CODE_FAILED = 4;
    public static int RESPONSE_CODE_TO_VISITOR = 101;
    public static int RESPONSE_CODE_TO_REFUSE = 102;
    public static int RESPONSE_CODE_TO_CLOSE = 103;
    public static int RESPONSE_CODE_TO_MEMBER = 110;
    protected PortalService portalService;
    protected PullableWebView appView;
    protected IconView icon_scan, icon_search;
    protected TextView community_name2, icon_switch, tv_qrcode;
    protected View button_menu, holder, scan;
    protected NotifyProgressView notifyProgressView;
    protected NotifyErrorView notifyErrorView;
    protected View notifyView;
    protected RelativeLayout topbarView, rl_app_bg;
    protected FrameLayout topbar_content_fl;
    protected RelativeLayout topbar_content_rl;
    protected TextView topbar_birth_text;
    protected TextView topbar_birth_click;
    protected View ll_search;
    protected LinearLayout topbarBirthView;
    protected boolean alreadyShowApartyBirth = false;
    protected DefaultWebChromeClient webChromeClient;
    protected String mCommunityName, mCommunityID, mUserID;
    protected ImagePickerUtils imagePickerUtils;
    protected View notification_unread;
    protected PullToRefreshLayout pullToRefreshLayout;
    private MessageReceiver messageReceiver;
    private List<BroadcastReceiver> broadcastReceivers = null;
    private List<MFeed> webFeedList = new ArrayList<>();

    protected static final int PROCESS_GONE = 10;

    protected ImageView topbarBgView, iv_title;

    private static final int SHOW_ERROR = 0x01;
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_ERROR:
                    notifyView.setVisibility(View.VISIBLE);
                    notifyProgressView.setVisibility(View.INVISIBLE);
                    notifyErrorView.setVisibility(View.VISIBLE);
                    break;
                case PROCESS_GONE:
                    notifyProgressView.setVisibility(View.GONE);
                    break;
                case 9:
                    // 回调到web
                    JSReturnParam param = (JSReturnParam) msg.obj;

                    if (param != null && !param.isEmpty()) {
                        String json = param.toString();

                        appView.loadUrl(json);
                    }
                    break;
            }
        }

    };
    private String jsCallbackId;
    private PresetMenu mPresetMenu;

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCommunityID = DJCacheUtil.readCommunityID();
        mCommunityName = DJCacheUtil.read("communityName");
        mUserID = DJCacheUtil.readPersonID();
        portalService = ServiceFactory.getPortalService(mContext);

    }

    @Override
    protected void findView() {
        holder = findViewById(R.id.holder);
        topbar_content_fl = (FrameLayout) findViewById(R.id.topbar_content_fl);
        topbarBgView = (ImageView) findViewById(R.id.topbarBgView);
        rl_app_bg = (RelativeLayout) findViewById(R.id.rl_app_bg);
        topbarView = (RelativeLayout) findViewById(R.id.topbarView);
        topbar_content_rl = (RelativeLayout) findViewById(R.id.topbar_content_rl);
        iv_title = (ImageView) findViewById(R.id.iv_title);

        button_menu = findViewById(R.id.button_menu);
        icon_switch = (TextView) findViewById(R.id.icon_switch);
        if (StringUtil.isNotEmpty(mContext.getResources().getString(R.string.icon_custom_switch))) {
            icon_switch.setText(mContext.getResources().getString(R.string.icon_custom_switch));
        }
        scan = findViewById(R.id.scan);
        if (Configuration.isHideQrCodeOnPortal()) {
            scan.setVisibility(View.GONE);
        }
        ll_search = findViewById(R.id.ll_search);
        icon_search = (IconView) findViewById(R.id.icon_search);
        icon_scan = (IconView) findViewById(R.id.icon_scan);
        if (!Configuration.isSupport(mContext, R.string.canshowsearch_switch)) {
            ll_search.setVisibility(View.GONE);
        }
        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
            icon_switch.setText(R.string.icon_goback);
        }

        if (!Configuration.isCanShowSwitchCommunity(mContext)) {
            button_menu.setVisibility(View.INVISIBLE);
        }
        if (getString(R.string.company_key).equals("6816471952741844684")) {
            icon_switch.setText(R.string.icon_jth_switch);
        }

        notification_unread = findViewById(R.id.unread_message);

        appView = (PullableWebView) findViewById(R.id.appView);
        settingWebView();

        community_name2 = (TextView) findViewById(R.id.community_name2);

        notifyView = findViewById(R.id.notifyView);
        notifyProgressView = (NotifyProgressView) findViewById(R.id.notifyProgressView);
        notifyErrorView = (NotifyErrorView) findViewById(R.id.notifyErrorView);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);


        topbarBirthView = (LinearLayout) findViewById(R.id.topbarBirthView);
        topbarBirthView.setVisibility(View.GONE);
        topbar_birth_text = (TextView) findViewById(R.id.topbar_birth_text);
        topbar_birth_click = (TextView) findViewById(R.id.topbar_birth_click);
        topbar_birth_click.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor"));
    }

    @Override
    protected void addCutomeViews() {
        addCustomViews(notifyProgressView);

        super.addCutomeViews();
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        community_name2.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", io.rong.imkit.R.color.color_white));
        icon_switch.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));
        icon_search.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));
        icon_scan.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));

        setStatusTextColor();
    }

    @Override
    protected void setListener() {
        ll_search.setOnClickListener(this);
        button_menu.setOnClickListener(this);
        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);
        }
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification");
        filter.addAction("topic");
        mContext.registerReceiver(messageReceiver, filter);
        scan.setOnClickListener(this);
        topbar_birth_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveFromLogin(true);
                topbarBirthView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.button_menu:
                clickButtonMenu();
                break;
            case R.id.ll_search:
                IntentUtil.openIntent(mContext, GlobalSearchActivity.class);
                break;
            case R.id.scan:
                if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
                    // 跳转扫描界面
                    Intent intentScan = new Intent(mContext, QrcodeScanActivity.class);
                    startActivityForResult(intentScan, 0);
                    mApplication.setScanListener(this);
                    mActivity.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                } else {
                    DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                }

                break;
        }
    }

    protected void clickButtonMenu() {

        if (!Configuration.isCanShowSwitchCommunity(mContext)) {
            return;
        }
        if (getString(R.string.company_key).equals("6816471952741844684")) {
            String categoryListUrl = Configuration.getCategoryListUrl(mContext);
            Intent intent1 = new Intent(mContext, WebActivity.class);
            intent1.putExtra("category", 21);
            String webUrl = categoryListUrl + "accessToken=" + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID();
            intent1.putExtra("web_url", webUrl);
            startActivity(intent1);
        } else if (getString(R.string.company_key).equals("2171695608891655797") && DJCacheUtil.readToken() == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("communityID", DJCacheUtil.readCommunityID());
            intent.putExtra("communityName", DJCacheUtil.read("communityName"));
            intent.putExtra("visited", true);
            startActivity(intent);
        } else if (Configuration.isSupport(mContext, R.string.isEnterCommunityFromPortalLeftMenu)) {

            if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
                Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                intent.putExtra("noLogin", 2);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                intent.putExtra("noLogin", 5);//从首页左上角点击机构管理
                startActivity(intent);
            }
        } else {
            if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
                Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                intent.putExtra("noLogin", 2);
                mContext.startActivity(intent);
            } else if (!DJCacheUtil.readBoolean(mContext, "hasCommunity", false) && Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
                Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                intent.putExtra("noLogin", 3); //从首页左上角点击机构管理
                mContext.startActivity(intent);
            } else {
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    if (Configuration.ExpState.ExpStateFormal == Configuration.getMISEXP(mContext)) {
                        // 从体验版打开正式版
                        DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeExperienced);

                        Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                        ((GlobalApplication) mContext.getApplicationContext()).exitToMainActivity(mContext);
                        Intent intent = new Intent(mContext, MCommunityActivity.class);
                        startActivityForResult(intent, 0);
                        IntentUtil.openTemplateList(mContext, 16);
                    } else {
                        IntentUtil.openTemplateList(mContext, 17);
                    }

                } else {
                    Intent intent = new Intent(mContext, MCommunityActivity.class);
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                }

            }
        }
    }

    @Override
    protected void processLogic() {
        if (StringUtil.isNotEmpty(mCommunityID)) {
            setNotificationUnRead(mCommunityID);
        }

        if (Configuration.isDangJianDev(mContext)) {
            getPersonBirthInfo();
        }

    }

    public void setNotificationUnRead(String communityID) {

        if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
            int count = 0;
            NotificationDao notificationDao = new NotificationDao(mContext);
            HashMap<String, Integer> hashMap = notificationDao.findAllNotificationUnreadByUid(mUserID);
            if (hashMap != null) {
                for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
                    if (!StringUtil.isEmpty(entry.getKey())
                            && !communityID.equals(entry.getKey())
                            && !"20000".equals(entry.getKey())
                            && entry.getValue() != null) {
                        count += entry.getValue();
                    }
                }
            }


            if (notification_unread != null) {
                if (count > 0) {
                    notification_unread.setVisibility(View.VISIBLE);
                } else {
                    notification_unread.setVisibility(View.GONE);
                }

            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void settingWebView() {

        appView.setBackgroundColor(0); // 背景颜色 --setBackgroundColor()
        if (appView.getBackground() != null) {
            appView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        }

        WebSettings settings = appView.getSettings();

        // 不支持多窗口
        settings.setSupportMultipleWindows(false);

        // 设置支持 缩放
        settings.setSupportZoom(true);// 设置可以支持缩放


        // 设置显示缩放按钮
        settings.setBuiltInZoomControls(true);


        // 隐藏H5原有的缩放按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hiddenZoomControls(settings);
        }

        // 允许访问文件
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // 文件访问
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // 允许访问 content URL
        settings.setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= 16) {
            // 不允许通过文件的url加载其他文件
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setBlockNetworkImage(false);// 是否阻止加载网络图片 false：加载网络图片

        settings.setUseWideViewPort(true);

        // 设置支持javascript
        settings.setJavaScriptEnabled(true); // 设置是否支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 设置布局算法

        settings.setAllowFileAccess(true); // 设置是否可以访问本地文件系统

        // 设置支持缓存
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式

        // 不保存表单数据
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(false);// 不启用DOM存储API
        settings.setGeolocationEnabled(true);// 支持地理定位
        settings.setDefaultTextEncodingName("utf-8");// 设置用来解码HTML页面的默认文本编码名称
        settings.setDatabaseEnabled(true);// 设置webview支持数据库
        settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(mContext));// 在默认用户代理字符串后追加自定义标识

        appView.setWebViewClient(new DefaultWebViewClient(appView, null, true, null, null, mContext) {

            @Override
            public void onPageFinished(final WebView view, String url) {
                notifyView.setVisibility(View.INVISIBLE);

                Intent intent = new Intent();
                intent.setAction("topic");
                intent.putExtra("type", "topic_unread");
                AppBaseFragment.this.mContext.sendBroadcast(intent);

                if (Configuration.isSupport(AppBaseFragment.this.mContext, R.string.PortalTransitionAnimation)) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).hideLoadingAnimation();
                    }
                }

                // 党建应用显示默认生日祝福
                if (Configuration.isDangJianDev(AppBaseFragment.this.mContext)) {
                    getPersonBirthInfo();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Configuration.isSupport(AppBaseFragment.this.mContext, R.string.PortalTransitionAnimation)) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).hideLoadingAnimation();
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });


        webChromeClient = new DefaultWebChromeClient(mActivity, appView) {
            @Override
            public void onShowCustomView(final View mCustomView, final WebChromeClient.CustomViewCallback mCustomViewCallback) {
                // 检查进入全屏之前是否已经进入了全屏
                if (this.mCustomView != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    return;
                }
                final LinearLayout videoFullScreenContainer = (LinearLayout) rootView.findViewById(R.id.videoFullScreenContainer);
                final RelativeLayout mainContainer = (RelativeLayout) rootView.findViewById(R.id.mainContainer);

                // 切换为全屏
                mainContainer.setVisibility(View.GONE);
                videoFullScreenContainer.setVisibility(View.VISIBLE);
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                rootView.setSystemUiVisibility(uiOptions);

                // 记录全屏前的CustomView和CustomViewCallback定义
                this.mCustomView = mCustomView;
                this.mCustomView.setRotation(90);
                this.mCustomView.setBackgroundColor(Color.BLACK);

                if (this.mCustomView.getLayoutParams() == null) {
                    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    p.width = ScreenUtil.getScreenHeight(AppBaseFragment.this.mContext);
                    p.height = ScreenUtil.getScreenWidth(AppBaseFragment.this.mContext);
                    this.mCustomView.setLayoutParams(p);
                }

                videoFullScreenContainer.addView(this.mCustomView);
                this.mCustomViewCallback = mCustomViewCallback;
            }

            @Override
            public void onHideCustomView() {

                if (mCustomView == null) {
                    return;
                }

                final LinearLayout videoFullScreenContainer = (LinearLayout) rootView.findViewById(R.id.videoFullScreenContainer);
                final RelativeLayout mainContainer = (RelativeLayout) rootView.findViewById(R.id.mainContainer);

                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                rootView.setSystemUiVisibility(uiOptions);

                // 退出全屏的处理
                this.mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();

                // 恢复之前的设置
                videoFullScreenContainer.removeAllViews();
                videoFullScreenContainer.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void chooseFile(ValueCallback<Uri> uploadFile, Intent intent) {
            }

        };
        appView.setWebChromeClient(webChromeClient);

        appView.addJavascriptInterface(new DJJavascriptImplOriginal(mActivity, appView) {

            private boolean isClicked = false;
            private long trackingClickStart = 0L;

            /**
             * 请求登录，已登录或无需登录时直接回调用户信息
             */
            @Override
            public void needLoginIn(final JSNeedLoginParam paramObj) {
                if (paramObj != null) {
                    jsCallbackId = paramObj.getCallbackId();
                    String token = DJCacheUtil.readToken();
                    if (StringUtil.isEmpty(token) && !"1".equals(paramObj.getNoLoginVc())) {
                        Intent intent = new Intent(BaseActivity.activity, LoginActivity.class);
                        intent.putExtra("communityID", DJCacheUtil.readCommunityID());
                        intent.putExtra("communityName", DJCacheUtil.read("communityName"));
                        intent.putExtra("visited", true);
                        OnActivityForResultUtils.startActivityForResult(BaseActivity.activity, 16641, intent, new SimpleOnActivityForResultCallback() {

                            @Override
                            public void success(Integer resultCode, Intent data) {
                                if (resultCode == 16642) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("personID", DJCacheUtil.readPersonID());
                                    map.put("companyID", DJCacheUtil.readCommunityID());
                                    map.put("accessToken", DJCacheUtil.readToken());
                                    map.put("openID", CacheUserData.getInstance().readAccessToken().getOpenID());


                                    Message message = handler.obtainMessage(9);
                                    message.obj = JSReturnParam.success(jsCallbackId, map);
                                    handler.sendMessage(message);
                                } else {
                                    Message message = handler.obtainMessage(9);
                                    message.obj = JSReturnParam.fail(jsCallbackId, null);
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("personID", DJCacheUtil.readPersonID());
                        map.put("companyID", DJCacheUtil.readCommunityID());
                        map.put("accessToken", DJCacheUtil.readToken());
                        map.put("openID", CacheUserData.getInstance().readAccessToken().getOpenID());
                        Message message = handler.obtainMessage(9);
                        message.obj = JSReturnParam.success(jsCallbackId, map);
                        handler.sendMessage(message);
                    }

                }
                super.needLoginIn(paramObj);
            }

            /**
             * 加载自定义首页并回调其本地文件路径
             */
            @Override
            public void getCustomMainPageIn(String jsonString) {
                Map<String, Object> resMap = JSONUtil.parseJSON(jsonString, Map.class);
                if (resMap != null) {
                    final String communityID = (String) resMap.get("communityID");
                    boolean loadCache = Boolean.TRUE.equals(resMap.get("loadCache"));
                    String mobileMainPageID = (String) resMap.get("mobileMainPageID");
                    final String callbackId = (String) resMap.get("callbackId");

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mActivity.isFinishing()) {
                                ProgressLoading.progressSmallBgShow(mContext,null,false);
                            }
                        }
                    });

                    ServiceFactory.getPortalService(mContext).loadHomePage(communityID, loadCache, mobileMainPageID, new DataCallbackHandler<Void, Integer, Response<String>>() {
                        @Override
                        public void onSuccess(Response<String> stringResponse) {
                            if (stringResponse != null && StringUtil.isNotBlank(stringResponse.getData())) {
                                try {
                                    File tempFile = new File(stringResponse.getData());
                                    Map<String, Object> objectMap = new HashMap<>();
                                    objectMap.put("filePath", tempFile.getAbsolutePath());
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.success(callbackId, objectMap);
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            super.onSuccess(stringResponse);
                        }

                        @Override
                        public void onError(AppException e) {

                            super.onError(e);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mActivity.isFinishing()) {
                                        ProgressLoading.progresssSmallBgHide();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onHandleFinal() {
                            super.onHandleFinal();
                        }
                    });

                }
            }

            /**
             * 应用的html加载完毕通知之后的处理，可用刷新底部等操作
             *
             * @param communityID
             */
            @Override
            public void customMainPageFinishedIn(String communityID) {
                loadHomeUnRead();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            ProgressLoading.progresssSmallBgHide();
                        }
                    }
                });
                if (StringUtil.isNotEmpty(communityID)) {
                    Map<String, Object> objectMap = JSONUtil.parseJSON(communityID, Map.class);
                    if (objectMap != null && objectMap.containsKey("callbackId")) {
                        String callbackId = (String) objectMap.get("callbackId");
                        Message msg = new Message();
                        msg.what = 9;
                        msg.obj = JSReturnParam.success(callbackId, "success");
                        handler.sendMessage(msg);
                    }
                }

            }

            /**
             * topic 已读
             *
             * @param jsonData
             */
            @Override
            public void updateUnReadDataByTagIDIn(String jsonData) {
                if (!StringUtil.isEmpty(jsonData)) {
                    Map<String, Object> objectMap = JSONUtil.parseJSON(jsonData, Map.class);
                    if (objectMap != null && objectMap.containsKey("tagID")) {

                        final String callbackId = (String) objectMap.get("callbackId");
                        String tagID = (String) objectMap.get("tagID");

                        ServiceFactory.getFeedService(mContext).findTimelineFeed(mCommunityID, 1, 1, null, null, null, null, tagID, null,
                                new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
                                    @Override
                                    public void onSuccess(MPageObject<MFeed> mFeedMPageObject) {
                                        super.onSuccess(mFeedMPageObject);
                                        Message msg = new Message();
                                        msg.what = 9;
                                        msg.obj = JSReturnParam.success(callbackId, "success");
                                        handler.sendMessage(msg);
                                    }
                                });
                    }
                }
            }

            /**
             * 选择并上传用户头像
             *
             * @param jsonData
             */
            @Override
            public void updateUserHeadPortraitIn(String jsonData) {
                Double type = 0d;
                String isAllowEdit = "1";
                Double width = 204d;
                Double height = 204d;

                if (!StringUtil.isEmpty(jsonData)) {
                    Map<String, Object> objectMap = JSONUtil.parseJSON(jsonData, Map.class);
                    if (objectMap != null && objectMap.containsKey("type")) {
                        type = (Double) objectMap.get("type");
                    }

                    if (objectMap != null && objectMap.containsKey("isAllowEdit")) {
                        isAllowEdit = (String) objectMap.get("isAllowEdit");
                    }

                    String callbackId = null;
                    if (objectMap != null && objectMap.containsKey("callbackId")) {
                        callbackId = (String) objectMap.get("callbackId");
                    }

                    if (imagePickerUtils != null) {
                        imagePickerUtils = null;
                    }

                    final String finalCallbackId = callbackId;
                    imagePickerUtils = new ImagePickerUtils(mContext, new StartActivityForResultDelegate() {
                        @Override
                        public void startActivityForResult(Intent intent, int requestCode) {
                            AppBaseFragment.this.startActivityForResult(intent, requestCode);
                        }
                    }, new ImagePickerUtils.OnCapturePrepare() {
                        @Override
                        public void onCapture(String path) {
                            File file = new File(path);
                            if (file.exists() && file.canRead()) {
                                uploadFile(finalCallbackId, path);
                            } else {
                                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_choose_file_failed));
                            }
                        }

                        @Override
                        public void onCapture(List<String> pathList) {

                        }
                    });


                    ImagePickerOption imagePickerOption = null;

                    if ("1".equals(isAllowEdit)) {
                        if (objectMap != null && objectMap.containsKey("width")) {
                            width = (Double) objectMap.get("width");
                            if (!(width > 204.0)) {
                                width = 204.0;
                            }
                        }

                        if (objectMap != null && objectMap.containsKey("height")) {
                            height = (Double) objectMap.get("height");
                            if (!(height > 204.0)) {
                                height = 204.0;
                            }
                        }


                        imagePickerOption = new ImagePickerOption(0, 0, width.intValue(), height.intValue());
                    }

                    imagePickerUtils.open(imagePickerOption);

                }
            }

            @Override
            public void sportRefresh(String type) {
            }

            /**
             * 设置底部导航是否可用
             */
            @Override
            public void setBottomEnableIn(@NonNull JSBottomEnableParam paramObj) {
                String disableStr = paramObj.getDisable();

                boolean isNeedDisableBottomNav = "1".equalsIgnoreCase(disableStr);

                disableBottomNav(isNeedDisableBottomNav);
            }

            @Override
            public void requestPortalTopicIn(JSPortalTopicParam paramObj) {
            }

            /**
             * 此处忽略导航栏标题设置
             *
             * @param navigationTitle
             */
            @Override
            public void setNavigationTitle(String navigationTitle) {
            }


            @Override
            public void requestPortalGroupIn(final JSPortalGroupParam paramObj) {
                if (paramObj.isCache()) { // 若为缓存请求 则不判断翻页情况
                    portalService.loadPortalGroupInCache(DJCacheUtil.readCommunityID(),
                            paramObj.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {
                                @Override
                                public void onSuccess(List<MPortalGroup> list) {
                                    Logger.I("success", "requestPortalGroupIn");

                                    Message msg = new Message();
                                    msg.what = 9;
                                    paramObj.setData(list);
                                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);
                                    super.onSuccess(list);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                } else {
                    portalService.loadPortalGroup(DJCacheUtil.readCommunityID(),
                            paramObj.getPage(), paramObj.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {
                                @Override
                                public void onSuccess(List<MPortalGroup> list) {
                                    Logger.I("success", "requestPortalGroupIn");

                                    Message msg = new Message();
                                    msg.what = 9;
                                    paramObj.setData(list);
                                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);
                                    super.onSuccess(list);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                }
                super.requestPortalGroupIn(paramObj);

            }

            @Override
            public void requestAllGroupIn(final JSPortalAllGroupParam paramObj) {

                if (paramObj.isCache()) {  // 若为缓存请求 则不判断翻页情况
                    portalService.loadAllGroupInCache(DJCacheUtil.readCommunityID(), paramObj.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MGroup>>() {
                        @Override
                        public void onSuccess(List<MGroup> list) {

                            Message msg = new Message();
                            msg.what = 9;
                            if (list != null) {
                                Logger.I("success", "requestAllGroupIn");
                                if (paramObj.getPage() == 1) {
                                    paramObj.setData(list);
                                } else if (paramObj.getPage() == 0) {
                                    List<MPortalGroup> portalGroupList = new ArrayList<MPortalGroup>();
                                    for (MGroup group : list) {
                                        MPortalGroup portalGroup = new MPortalGroup();
                                        portalGroup.setGroupID(group.getgID());
                                        portalGroup.setGroupName(group.getgName());
                                        portalGroup.setGroupLogo(group.getLogo());
                                        portalGroup.setContent(group.getDesc());
                                        portalGroupList.add(portalGroup);
                                    }
                                    paramObj.setData(portalGroupList);
                                } else {
                                    paramObj.setData(list);
                                }
                            }
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                            handler.sendMessage(msg);
                            super.onSuccess(list);
                        }

                        @Override
                        public void onError(AppException e) {
                            Message msg = new Message();
                            msg.what = 9;
                            msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                            handler.sendMessage(msg);
                            super.onError(e);
                        }
                    });
                } else {
                    portalService.loadAllPortalGroup(DJCacheUtil.readCommunityID(), paramObj.getPage(),
                            paramObj.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MGroup>>() {
                                @Override
                                public void onSuccess(List<MGroup> list) {

                                    Message msg = new Message();
                                    msg.what = 9;
                                    if (list != null) {
                                        Logger.I("success", "requestAllGroupIn");
                                        if (paramObj.getPage() == 1) {
                                            paramObj.setData(list);
                                        } else if (paramObj.getPage() == 0) {
                                            List<MPortalGroup> portalGroupList = new ArrayList<MPortalGroup>();
                                            for (MGroup group : list) {
                                                MPortalGroup portalGroup = new MPortalGroup();
                                                portalGroup.setGroupID(group.getgID());
                                                portalGroup.setGroupName(group.getgName());
                                                portalGroup.setGroupLogo(group.getLogo());
                                                portalGroup.setContent(group.getDesc());
                                                portalGroupList.add(portalGroup);
                                            }
                                            paramObj.setData(portalGroupList);
                                        } else {
                                            paramObj.setData(list);
                                        }
                                    } else {
                                        paramObj.setData(new ArrayList<MGroup>());
                                    }

                                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);

                                    handler.sendMessage(msg);
                                    super.onSuccess(list);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                }
                super.requestAllGroupIn(paramObj);
            }

            @Override
            public void requestPortalListIn(final JSShowPortalListParam paramObj) {
                if (paramObj.isCache()) {
                    portalService.loadPortalListInCache(paramObj.getCount() + "", DJCacheUtil.readCommunityID(), paramObj.getTagID(), new DefaultDataCallbackHandler<Void, Void, List<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(List<Map<String, Object>> maps) {
                            Logger.I("success", "requestPortalListInCache");

                            Message msg = new Message();
                            msg.what = 9;
                            paramObj.setData(maps);
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);

                            handler.sendMessage(msg);
                            super.onSuccess(maps);

                        }

                        @Override
                        public void onError(AppException e) {
                            Message msg = new Message();
                            msg.what = 9;
                            msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                            handler.sendMessage(msg);
                            super.onError(e);
                        }
                    });
                } else {


                    if (StringUtil.isEmpty(paramObj.getTagID())) {
                        return;
                    }


                    int page = 1;
                    if (paramObj.getPage() != null) {
                        page = paramObj.getPage();
                    }


                    portalService.loadPortalList(page + "", paramObj.getCount() + "",
                            DJCacheUtil.readCommunityID(), paramObj.getTagID(), LocationService.getLongitude(), LocationService.getLatitude(), new DefaultDataCallbackHandler<Void, Void, List<Map<String, Object>>>() {

                                @Override
                                public void onSuccess(List<Map<String, Object>> maps) {
                                    Logger.I("success", "requestPortalListIn");

                                    Message msg = new Message();
                                    msg.what = 9;
                                    paramObj.setData(maps);
                                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);

                                    handler.sendMessage(msg);
                                    super.onSuccess(maps);
                                }

                                @Override
                                public void onError(AppException e) {

                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);

                                    super.onError(e);
                                }
                            });
                }
                super.requestPortalListIn(paramObj);
            }


            @Override
            public void requestPortalFeedIn(final JSPortalFeedParam jsPortalFeedParam) {
                if (jsPortalFeedParam != null) {
                    ServiceFactory
                            .getTopicService(mContext)
                            .loadPresetMenuByID(mCommunityID, jsPortalFeedParam.getTagID(),
                                    new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                        @Override
                                        public void onSuccess(PresetMenu data) {
                                            if (data == null) {
                                                Message msg = new Message();
                                                msg.what = 9;
                                                msg.obj = JSReturnParam.fail(jsPortalFeedParam.getCallbackId(), jsPortalFeedParam);
                                                handler.sendMessage(msg);
                                                return;
                                            }
                                            mPresetMenu = data;

                                            String cID = DJCacheUtil.readCommunityID();
                                            String subId = data.getSubMainPageCompanyID();
                                            if (StringUtil.isEmpty(subId)) {
                                                subId = cID;
                                            }

                                            if (jsPortalFeedParam.isCache()) {
                                                portalService.loadPortalFeedInCache(subId, jsPortalFeedParam.getTagID(), jsPortalFeedParam.getTagName(), jsPortalFeedParam.getCount(), new DefaultDataCallbackHandler<Void, Void, List<PortalFeed>>() {
                                                    @Override
                                                    public void onSuccess(List<PortalFeed> list) {
                                                        Logger.I("success", "requestPortalFeedIn");

                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        jsPortalFeedParam.setData(list);
                                                        msg.obj = JSReturnParam.success(jsPortalFeedParam.getCallbackId(), jsPortalFeedParam);

                                                        handler.sendMessage(msg);
                                                        super.onSuccess(list);
                                                    }

                                                    @Override
                                                    public void onError(AppException e) {
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.fail(jsPortalFeedParam.getCallbackId(), jsPortalFeedParam);

                                                        handler.sendMessage(msg);
                                                        super.onError(e);
                                                    }
                                                });
                                            } else {
                                                portalService.loadPortalFeed(
                                                        subId,
                                                        jsPortalFeedParam.getTagID(),
                                                        jsPortalFeedParam.getTagName(),
                                                        1, jsPortalFeedParam.getCount(),
                                                        null, new DefaultDataCallbackHandler<Void, Void, List<PortalFeed>>() {
                                                            @Override
                                                            public void onSuccess(List<PortalFeed> list) {
                                                                Logger.I("success", "requestPortalFeedIn");

                                                                Message msg = new Message();
                                                                msg.what = 9;
                                                                jsPortalFeedParam.setData(list);
                                                                msg.obj = JSReturnParam.success(jsPortalFeedParam.getCallbackId(), jsPortalFeedParam);

                                                                handler.sendMessage(msg);
                                                                super.onSuccess(list);
                                                            }

                                                            @Override
                                                            public void onError(AppException e) {
                                                                Message msg = new Message();
                                                                msg.what = 9;
                                                                msg.obj = JSReturnParam.fail(jsPortalFeedParam.getCallbackId(), jsPortalFeedParam);
                                                                handler.sendMessage(msg);
                                                                super.onError(e);
                                                            }
                                                        });
                                            }

                                            super.onSuccess(data);
                                        }
                                    }
                            );
                }

                super.requestPortalFeedIn(jsPortalFeedParam);

            }

            @Override
            public void requestPortalProductIn(final JSPortalProductParam jsPortalProductParam) {

                if (jsPortalProductParam.isCache()) {
                    portalService.loadPortalProductInCache(DJCacheUtil.readCommunityID(), jsPortalProductParam.getCount(), new DataCallbackHandler<Void, Void, List<MPortalProduct>>() {
                        @Override
                        public void onSuccess(List<MPortalProduct> list) {
                            Message msg = new Message();
                            msg.what = 9;
                            jsPortalProductParam.setData(list);
                            msg.obj = JSReturnParam.success(jsPortalProductParam.getCallbackId(), jsPortalProductParam);
                            handler.sendMessage(msg);
                            super.onSuccess(list);
                        }

                        @Override
                        public void onError(AppException e) {
                            Message msg = new Message();
                            msg.what = 9;
                            msg.obj = JSReturnParam.fail(jsPortalProductParam.getCallbackId(), jsPortalProductParam);
                            handler.sendMessage(msg);
                            super.onError(e);
                        }
                    });
                } else {
                    portalService.loadPortalProduct(jsPortalProductParam.getPage() + "", jsPortalProductParam.getCount(),
                            DJCacheUtil.readCommunityID(), jsPortalProductParam.getTagID(), LocationService.getLongitude(), LocationService.getLatitude(),
                            new DataCallbackHandler<Void, Void, List<MPortalProduct>>() {
                                @Override
                                public void onSuccess(List<MPortalProduct> list) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    jsPortalProductParam.setData(list);
                                    msg.obj = JSReturnParam.success(jsPortalProductParam.getCallbackId(), jsPortalProductParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(list);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(jsPortalProductParam.getCallbackId(), jsPortalProductParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                }
            }

            @Override
            public void showProductIn(final JSProductParam jsProductParam) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!VisitorCommunityUtil.isVisitorNeedLogin(mContext)) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            if (jsProductParam.isRightRefresh()) {
                                intent.putExtra("category", 15);
                            }
                            String url = Configuration.getWebUrl(mContext, R.string.product_path);
                            String webUrl = url + "?productId=" + jsProductParam.getProductID() + "&companyID=" + DJCacheUtil.readCommunityID() + "&access_token=" + DJCacheUtil.readToken();
                            intent.putExtra("web_url", webUrl);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void touchPortalTopicIn(final JSTopicParam jsTopicParam) {
                if (!isClicked) {

                    // 防止短时间内重复点击
                    if (System.currentTimeMillis() - trackingClickStart > 200) {

                        isClicked = true;

                        // 只负责打开app即可
                        ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID,
                                jsTopicParam.getTagID(), new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                    @Override
                                    public void onSuccess(PresetMenu data) {
                                        if (data != null) {
                                            if (!"sm.menu.customMainPage".equalsIgnoreCase(data.getCode())) {
                                                ProviderFactory.getTopicReceiveProviderDB(mContext).updateUnreadCount(mCommunityID, data.getmID(), 0, data.getUnreadUpdateTime());
                                            }

                                            NormalUtils.doEnterActivity(mContext, data);
                                        } else {
                                            DJToastUtil.showMessage(mContext,
                                                    mContext.getResources().getString(R.string.no_customer_exist));
                                        }
                                        super.onSuccess(data);

                                        trackingClickStart = System.currentTimeMillis();
                                        isClicked = false;
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                        trackingClickStart = System.currentTimeMillis();
                                        isClicked = false;
                                    }
                                });
                        super.touchPortalTopicIn(jsTopicParam);
                    }

                }

            }

            @Override
            public void getPicIn(final JSPicDownloadParam paramObj) {
                if (StringUtil.isBlank(paramObj.getPicID())) {
                    Message msg = new Message();
                    msg.what = 9;
                    Map<String, Object> picMap = new HashMap<>();
                    picMap.put("picID", paramObj.getPicID());
                    msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), picMap);
                    handler.sendMessage(msg);
                    return;
                }

                String picUrl;
                if ("1".equals(paramObj.getType())) {
                    picUrl = UrlUtil.getPersonAvatarUrl(paramObj.getPicID(), paramObj.getSize());
                } else if ("2".equals(paramObj.getType())) {
                    picUrl = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(), paramObj.getSize());
                } else if ("3".equals(paramObj.getType())) {
                    picUrl = UrlUtil.getCommunityAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getSize());
                } else {
                    String picID = paramObj.getPicID();
                    // 模板封面直接返回本地图片
                    if (picID.startsWith("template_cover_")) {
                        Message msg = new Message();
                        msg.what = 9;
                        Map<String, Object> picMap = new HashMap<>();
                        picMap.put("picID", picID);
                        picMap.put("url", "file://" + ImageUtil.getLocalCover(mContext, picID.substring(picID.lastIndexOf("_") + 1)).getAbsolutePath());
                        msg.obj = JSReturnParam.success(paramObj.getCallbackId(), picMap);
                        handler.sendMessage(msg);
                        return;
                    }
                    if (StringUtil.isBlank(paramObj.getCdnAddr())) {
                        picUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(), paramObj.getSize());
                    } else {
                        picUrl = paramObj.getCdnAddr();
                    }
                }

                com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                        if (file != null && file.exists()) {
                            Message msg = new Message();
                            msg.what = 9;
                            Map<String, Object> picMap = new HashMap<>();
                            picMap.put("picID", paramObj.getPicID());
                            if ("0".equalsIgnoreCase(paramObj.getType())) {
                                picMap.put("url", "file://" + file.getAbsolutePath());
                            } else {
                                picMap.put("url", "file://" + file.getAbsolutePath() + "?t=" + new Date().getTime());
                            }
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), picMap);
                            handler.sendMessage(msg);
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Message msg = new Message();
                        msg.what = 9;
                        Map<String, Object> picMap = new HashMap<>();
                        picMap.put("picID", paramObj.getPicID());
                        msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), picMap);
                        handler.sendMessage(msg);
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });
                super.getPicIn(paramObj);
            }

            @Override
            public void createFeedIn(final JSCreateFeedParam paramObj) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paramObj != null && StringUtil.isNotEmpty(paramObj.getTagID())) {
                            String cID = DJCacheUtil.readCommunityID();
                            String subId = mPresetMenu == null ? null : mPresetMenu.getSubMainPageCompanyID();
                            String queryID = !StringUtil.isEmpty(subId) ? subId : cID;
                            ServiceFactory.getTopicService(mContext).loadPresetMenuByID(queryID, paramObj.getTagID(),
                                    new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                        @Override
                                        public void onSuccess(PresetMenu data) {
                                            final String subMainPageCompanyID;
                                            if (data != null) {
                                                subMainPageCompanyID = data.getSubMainPageCompanyID();
                                            } else {
                                                subMainPageCompanyID = null;
                                            }
                                            String cacheSubStatus = DJCacheUtil.read("sub_main_status");

                                            if (DJCacheUtil.readToken() == null) {
                                                VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
                                            } else if (!StringUtil.isEmpty(subMainPageCompanyID)) {
                                                if ("0".equals(cacheSubStatus)) {
                                                    if (data != null) {
                                                        if (data.getTopicPreset() != null) {
                                                            TopicPreset topicPreset = ObjUtil.convertMTopicPresetToLocal(data.getTopicPreset());
                                                            topicPreset.setSubMainPageCompanyID(subMainPageCompanyID);
                                                            IntentUtil.openNewIntent(mContext, topicPreset);
                                                        }
                                                    } else {
                                                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                                                    }
                                                } else if ("1".equals(cacheSubStatus)) {
                                                    VisitorCommunityUtil.showAddDialogBySubID(mContext, ((GlobalApplication) mContext.getApplicationContext()), subMainPageCompanyID);
                                                } else if ("2".equals(cacheSubStatus)) {
                                                    ((BaseActivity) getActivity()).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            NormalUtils.doLogout(mContext, ((GlobalApplication) mContext.getApplicationContext()), false);
                                                        }
                                                    }, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                } else if (cacheSubStatus.equals("3")) {// 再次申请
                                                    DJCacheUtil.keep("sub_main_status", "1");
                                                    String reason = DJCacheUtil.read("sub_main_refuse");
                                                    DialogUtil.showAlert(
                                                            mContext, ResourceUtils.getString(R.string.join_refused),
                                                            mContext.getString(R.string.refused_reason) + reason,
                                                            mContext.getString(R.string.btn_quit_login),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    NormalUtils.doLogout(mContext, mApplication, false);
                                                                    dialog.dismiss();
                                                                }
                                                            },
                                                            mContext.getResources().getString(R.string.btn_join_apply_again),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    VisitorCommunityUtil.showAddDialogBySubID(mContext, ((GlobalApplication) mContext.getApplicationContext()), subMainPageCompanyID);
                                                                }
                                                            }, false);
                                                }
                                            } else if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                                                if (data != null) {
                                                    if (data.getTopicPreset() != null) {
                                                        IntentUtil.openNewIntent(mContext, ObjUtil.convertMTopicPresetToLocal(data.getTopicPreset()));
                                                    }
                                                } else {
                                                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                                                }
                                            }
                                            super.onSuccess(data);
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void showPortalErrorIn(JSShowPortalErrorParam paramObj) {

                if (paramObj != null) {
                    handler.sendEmptyMessageDelayed(SHOW_ERROR, 1000);
                    ToastUtil.showMessage(mContext, paramObj.getError() + "; " + paramObj.getCode() + "; " + paramObj.getFile());
                }
                super.showPortalErrorIn(paramObj);
            }

            @Override
            public void showPortalDetailIn(JSShowPortalDetailParam param) {
                String tagID = param.getTagID();
                if (StringUtil.isNotEmpty(tagID)) {

                    PresetMenu menu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), tagID);
                    if (menu == null || (menu.getStatus() != null && menu.getStatus() == 0)) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.new_ac_content_display_no));
                        return;
                    }
                    Map<String, String> object = param.getObject();
                    if (object != null) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        if ("worksshow.menu.worksShow".equals(menu.getCode())) {
                            intent.putExtra("category", -1);
                        } else {
                            intent.putExtra("category", 21);
                        }
                        String webUrl = Configuration.getShowUrl(mContext, menu.getCode(), object);
                        intent.putExtra("web_url", webUrl);
                        Logger.D("djsq", webUrl);
                        intent.putExtra("title", menu.getmName());
                        intent.putExtra("tagName", menu.getmName());
                        intent.putExtra("sourceID", menu.getmID());
                        intent.putExtra("sourceType", "10");
                        mContext.startActivity(intent);
                    } else {
                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                    }
                }
                super.showPortalDetailIn(param);
            }

            @Override
            public void setupSupportMethod() {
                Set<String> supportMethods = new HashSet<>();
                supportMethods.add("createFeed");
                supportMethods.add("getPic");
                supportMethods.add("requestPortalFeed");
                supportMethods.add("requestPortalGroup");
                supportMethods.add("requestFeed");
                supportMethods.add("showPortalError");
                supportMethods.add("requestAllGroup");
                supportMethods.add("showGroup");
                supportMethods.add("requestPortalTopic");
                supportMethods.add("showGroupList");
                supportMethods.add("requestJoinGroup");
                supportMethods.add("showProduct");
                supportMethods.add("showGroupSearch");
                supportMethods.add("showFeedDetail");
                supportMethods.add("requestPortalList");
                addSupportMethods(supportMethods);
            }

            @Override
            public void showGroupIn(final JSGroupParam paramObj) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupActivity.class);
                intent.putExtra("groupID", paramObj.getGroupID());
                intent.putExtra("groupName", paramObj.getGroupName());
                OnActivityForResultUtils.startActivityForResult(mActivity, 16664, intent, new SimpleOnActivityForResultCallback() {

                    @Override
                    public void success(Integer resultCode, Intent data) {
                        if (resultCode == 4098) {
                            Message msg = handler.obtainMessage(9);
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void requestJoinGroupIn(final JSRequestJoinParam paramObj) {

                String cacheToken = DJCacheUtil.readToken();
                if (cacheToken == null) {

                    Message msg = new Message();
                    msg.what = 9;
                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                    handler.sendMessage(msg);

                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("communityID", DJCacheUtil.readCommunityID());
                    intent.putExtra("communityName", DJCacheUtil.read("communityName"));
                    intent.putExtra("visited", true);
                    mContext.startActivity(intent);

                    return;
                } else if (DJCacheUtil.readStatusInt(mContext) != 0) {

                    Message msg = new Message();
                    msg.what = 9;
                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                    handler.sendMessage(msg);

                    VisitorCommunityUtil.showAddDialog(mContext, ((GlobalApplication) mContext.getApplicationContext()));
                    return;
                }

                final Integer joinTypeInt = paramObj.getJoinType();

                String joinType;
                if (joinTypeInt != null && joinTypeInt == 26) {
                    joinType = "1";
                } else {
                    joinType = "2";
                }

                ServiceFactory.getGroupService(mContext).joinGroup(DJCacheUtil.readCommunityID(), paramObj.getGroupID(),
                        joinType, new DefaultDataCallbackHandler<Void, Void, Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                Message msg = new Message();
                                String groupID = paramObj.getGroupID();
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("groupID", groupID);
                                paramMap.put("groupType", paramObj.getGroupType());

                                // 查询缓存中的圈子数据
                                PortalAllGroupProvider portalAllGroupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
                                MGroup queryGroup = new MGroup();
                                queryGroup.setcID(DJCacheUtil.readCommunityID());
                                List<MGroup> groups = portalAllGroupProvider.list(queryGroup);
                                List<String> groupIDList = new ArrayList<>();
                                // 若缓存中存在圈子数据 则修改当前圈子为已申请制
                                if (groups != null) {
                                    List<MGroup> updateGroups = new ArrayList<>();
                                    for (MGroup group : groups) {
                                        Integer tempJoinType = group.getJoinType();
                                        String tempGroupID = group.getgID();
                                        if (StringUtil.isNotEmpty(tempGroupID) && tempGroupID.equals(groupID)) { //只处理当前圈子

                                            if (tempJoinType != null) {
                                                // 判断是否为已加入制
                                                if (tempJoinType == 25) {
                                                    group.setUserStatus(1009);
                                                    paramMap.put("joinType", 25);
                                                    paramMap.put("userStatus", 1009);
                                                } else if (tempJoinType == 26) {
                                                    group.setUserStatus(1008);
                                                    paramMap.put("joinType", 26);
                                                    paramMap.put("userStatus", 1008);
                                                }
                                            }

                                        }
                                        groupIDList.add(tempGroupID);
                                        updateGroups.add(group);
                                    }
                                    // 保存变更当前圈子的已申请制状态
                                    portalAllGroupProvider.saveGroup(queryGroup, updateGroups);
                                }

                                // 防止缓存中无存储
                                if (!groupIDList.contains(groupID)) {
                                    if (joinTypeInt != null) {
                                        if (joinTypeInt == 25) {
                                            paramMap.put("joinType", 25);
                                            paramMap.put("userStatus", 1009);
                                        } else if (joinTypeInt == 26) {
                                            paramMap.put("joinType", 26);
                                            paramMap.put("userStatus", 1008);
                                        }
                                    }
                                }

                                msg.what = 9;
                                msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramMap);
                                handler.sendMessage(msg);

                                super.onSuccess(data);
                            }

                            @Override
                            public void onError(AppException e) {
                                Message msg = new Message();
                                msg.what = 9;
                                msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                handler.sendMessage(msg);
                                super.onError(e);
                            }
                        });
                super.requestJoinGroupIn(paramObj);

            }

            @Override
            public void showGroupSearchIn() {
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            IntentUtil.openIntent(mContext, GroupSearchActivity.class);
                        }
                    });
                }
            }

            @Override
            public void showGroupListIn() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                            IntentUtil.openIntent(mContext, "sm.menu.group");
                        }
                    }
                });
            }

            @Override
            public void showFeedDetailIn(JSFeedParam paramObj) {
                if (paramObj != null) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("feedID", paramObj.getFeedID());
                    intent.putExtra("presetMenu", mPresetMenu);

                    MFeed mFeed = null;
                    try {

                        java.util.Iterator<MFeed> iterator = webFeedList.iterator();
                        while (iterator.hasNext()) {
                            MFeed feed = iterator.next();
                            if (feed != null && paramObj.getFeedID().equals(feed.getFeedID())) {
                                mFeed = feed;
                                break;
                            }
                        }
                        if (mFeed == null) {
                            mFeed = ServiceFactory.getFeedService(mContext).find(paramObj.getFeedID(), DJCacheUtil.readCommunityID());
                        }

                        BaseFeedOnClickListener.readFeed(mFeed, mContext);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("mFeed", mFeed);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void requestFeedIn(final JSTabFeedParam paramObj) {
                if (paramObj != null) {
                    ServiceFactory
                            .getTopicService(mContext)
                            .loadPresetMenuByID(mCommunityID, paramObj.getTagID(),
                                    new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                        @Override
                                        public void onSuccess(PresetMenu data) {
                                            if (data == null) {
                                                Message msg = new Message();
                                                msg.what = 9;
                                                msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                                handler.sendMessage(msg);
                                                return;
                                            }
                                            mPresetMenu = data;
                                            String cID = DJCacheUtil.readCommunityID();
                                            String subId = data.getSubMainPageCompanyID();

                                            if (StringUtil.isEmpty(subId)) {
                                                subId = cID;
                                            }

                                            if (paramObj.isCache()) {
                                                portalService.loadFeedInCache(subId, paramObj.getTagID(), paramObj.getTagName(), paramObj.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MFeed>>() {
                                                    @Override
                                                    public void onSuccess(List<MFeed> list) {
                                                        // 过滤特殊内容
                                                        List<MFeed> filterFeedList = getReplaceContent(list);
                                                        if (Integer.valueOf(1).equals(paramObj.getPage())) {
                                                            webFeedList.clear();
                                                        }

                                                        if (filterFeedList != null) {
                                                            webFeedList.addAll(filterFeedList);
                                                        }

                                                        List<MFeed> feedList = replaceAllstr(filterFeedList);

                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        paramObj.setData(feedList);
                                                        msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                                        handler.sendMessage(msg);
                                                        super.onSuccess(list);
                                                    }

                                                    @Override
                                                    public void onError(AppException e) {
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                                        handler.sendMessage(msg);
                                                        super.onError(e);
                                                    }
                                                });

                                            } else {
                                                portalService.loadFeed(
                                                        subId,
                                                        paramObj.getTagID(),
                                                        paramObj.getTagName(),
                                                        paramObj.getPage(),
                                                        paramObj.getCount(),
                                                        paramObj.getMaxTime(),
                                                        new DefaultDataCallbackHandler<Void, Void, List<MFeed>>() {

                                                            @Override
                                                            public void onSuccess(List<MFeed> list) {
                                                                Intent intent = new Intent();
                                                                intent.setAction("topic");
                                                                intent.putExtra("type", "topic_unread");
                                                                mContext.sendBroadcast(intent);
                                                                // 过滤特殊内容
                                                                List<MFeed> filterFeedList = getReplaceContent(list);
                                                                if (Integer.valueOf(1).equals(paramObj.getPage())) {
                                                                    webFeedList.clear();
                                                                }

                                                                if (filterFeedList != null) {
                                                                    webFeedList.addAll(filterFeedList);
                                                                }

                                                                List<MFeed> feedList = replaceAllstr(filterFeedList);

                                                                Logger.I("success", "requestFeedIn");
                                                                Message msg = new Message();
                                                                msg.what = 9;
                                                                paramObj.setData(feedList);
                                                                msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);

                                                                handler.sendMessage(msg);
                                                                super.onSuccess(list);
                                                            }

                                                            @Override
                                                            public void onError(AppException e) {
                                                                Intent intent = new Intent();
                                                                intent.setAction("topic");
                                                                intent.putExtra("type", "topic_unread");
                                                                mContext.sendBroadcast(intent);
                                                                Message msg = new Message();
                                                                msg.what = 9;
                                                                msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                                                handler.sendMessage(msg);
                                                                super.onError(e);
                                                            }
                                                        });

                                            }
                                            super.onSuccess(data);
                                        }
                                    }
                            );
                }

            }

            @Override
            public void addCommentIn(final JSAddCommentParam paramObj) {
                String cID = DJCacheUtil.readCommunityID();
                final String subMainPageCompanyID = mPresetMenu == null ? null : mPresetMenu.getSubMainPageCompanyID();
                if (StringUtil.isNotEmpty(subMainPageCompanyID)) {
                    cID = subMainPageCompanyID;
                }

                String cacheSubStatus = DJCacheUtil.read("sub_main_status");

                String token = DJCacheUtil.readToken();
                if (token == null) {
                    // 访客身份
                    VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
                } else if (!StringUtil.isEmpty(subMainPageCompanyID)) {
                    if ("0".equals(cacheSubStatus)) {
                        goComment(paramObj, cID);
                    } else if ("1".equals(cacheSubStatus)) {
                        VisitorCommunityUtil.showAddDialogBySubID(mContext, ((GlobalApplication) mContext.getApplicationContext()), subMainPageCompanyID);
                    } else if ("2".equals(cacheSubStatus)) {
                        ((BaseActivity) getActivity()).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NormalUtils.doLogout(mContext, ((GlobalApplication) mContext.getApplicationContext()), false);
                            }
                        }, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else if (cacheSubStatus.equals("3")) {// 再次申请
                        DJCacheUtil.keep("sub_main_status", "1");
                        String reason = DJCacheUtil.read("sub_main_refuse");
                        DialogUtil.showAlert(
                                mContext, ResourceUtils.getString(R.string.join_refused),
                                mContext.getString(R.string.refused_reason) + reason,
                                mContext.getString(R.string.btn_quit_login),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NormalUtils.doLogout(mContext, mApplication, false);
                                        dialog.dismiss();
                                    }
                                },
                                mContext.getResources().getString(R.string.btn_join_apply_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        VisitorCommunityUtil.showAddDialogBySubID(mContext, ((GlobalApplication) mContext.getApplicationContext()), subMainPageCompanyID);
                                    }
                                }, false);
                    }
                } else if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                    goComment(paramObj, cID);
                }

            }

            @Override
            public void showPromptIn(PromptParam promptParam) {
                if (promptParam.getMsg().equals("flush")) { // 重新加载
                    if (promptParam.getType() == 98) { // 不能刷新
                        appView.setCanPull(false);
                    } else if (promptParam.getType() == 99) {//可刷新
                        appView.setCanPull(true);
                    }
                }
                super.showPromptIn(promptParam);
            }
        }, "dj");
    }

    private void disableBottomNav(boolean needDisableBottomNav) {
        this.needDisableBottomNav = needDisableBottomNav;
        if (mActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mActivity;
            if (mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.getTabHost().getCurrentTabTag()) == this) {
                mainActivity.disableBottomNav(needDisableBottomNav);
            }
        }
    }

    /**
     * 将内容、标题和摘要中的换行符及单元分隔符替换为空格
     *
     * @param filterFeedList 需要处理的字段对应的list
     * @return
     */
    private List<MFeed> replaceAllstr(List<MFeed> filterFeedList) {
        if (filterFeedList != null && filterFeedList.size() > 0) {
            for (int i = 0; i < filterFeedList.size(); i ++) {
                String conTent= filterFeedList.get(i).getContent();
                // 内容
                if (StringUtil.isNotEmpty(conTent) && conTent.contains("\n")) {
                    conTent =conTent.replaceAll("\n"," ");
                }
                filterFeedList.get(i).setContent(conTent);
                // 分享
                MFeedRichText text = filterFeedList.get(i).getText();
                if (text != null) {
                    String summary = text.getSummary();
                    if (StringUtil.isNotEmpty(summary)) {
                        summary = summary.replaceAll("\n", " ").replaceAll("\u001F", " ").replaceAll("\\u001F", " ");
                    }
                    text.setSummary(summary);
                    String title = text.getTitle();
                    if (StringUtil.isNotEmpty(title) && title.contains("\n")) {
                        title= title.replaceAll("\n"," ");
                    }
                    text.setTitle(title);
                }
                List<MFeedWeb> feedWebList = filterFeedList.get(i).getWebs();
                if (feedWebList != null && feedWebList.size() > 0) {
                    for (int j = 0; j < feedWebList.size(); j++) {
                        String sumMary = feedWebList.get(j).getTitle();
                        if (StringUtil.isNotEmpty(sumMary) && sumMary.contains("\n")) {
                            sumMary = sumMary.replaceAll("\n", " ");
                        }
                        feedWebList.get(j).setTitle(sumMary);
                        String title= feedWebList.get(j).getSummary();
                        if (StringUtil.isNotEmpty(title)) {
                            title = title.replaceAll("\n", " ").replaceAll("\u001F", " ").replaceAll("\\u001F", " ");
                        }
                        feedWebList.get(j).setSummary(title);
                    }
                }
            }
        }
        return filterFeedList;
    }

    /*
   * 隐藏 H5 自带的缩放控件
   */
    @TargetApi(11)
    private void hiddenZoomControls(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
    }

    /**
     * 过滤特殊内容 特殊字符： Content,Text.Title,Text.Summary,read.personList.personName
     *
     * @param list
     * @return
     */

    private List<MFeed> getReplaceContent(List<MFeed> list) {
        List<MFeed> filterList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MFeed feed : list) {
                String content = feed.getContent();
                if (StringUtil.isNotEmpty(content)) {

                    if (content.indexOf("\\\\") != -1) {
                        try {
                            content = content.replaceAll("\\\\\\\\", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    content = content.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\b", " ").replaceAll("\0", " ");

                    feed.setContent(content);
                }

                if (feed.getText() != null) {
                    MFeedRichText text = feed.getText();
                    if (StringUtil.isNotEmpty(text.getTitle())) {
                        String title = text.getTitle();
                        if (title.indexOf("\\\\") != -1) {
                            try {
                                title = title.replaceAll("\\\\\\\\", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        title = title.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\b", " ").replaceAll("\0", " ");
                        text.setTitle(title);

                    }

                    if (StringUtil.isNotEmpty(text.getSummary())) {
                        String summary = text.getSummary();
                        if (summary.indexOf("\\\\") != -1) {
                            try {
                                summary = summary.replaceAll("\\\\\\\\", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        summary = summary.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\b", " ").replaceAll("\0", " ").replaceAll("\"", "\\\\\"").replaceAll("\u001F", " ").replaceAll("\\u001F", " ");
                        text.setSummary(summary);

                    }
                    feed.setText(text);
                }

                if (feed.getRead() != null) {
                    List<MActionPerson> personList = feed.getRead().getPersonList();
                    for (int i = 0; i < personList.size(); i++) {
                        MActionPerson mActionPerson = personList.get(i);
                        String personName = mActionPerson.getPersonName();
                        if (personName.contains("\"") || personName.contains("\\\"")) {
                            personName = personName.replaceAll("\"", "“").replaceAll("\\\"", "“");
                        }
                        mActionPerson.setPersonName(personName);
                    }
                }
                filterList.add(feed);
            }
        }
        return filterList;
    }

    protected boolean needDisableBottomNav;

    @Override
    public boolean needDisableBottomNav() {
        return needDisableBottomNav;
    }

    private boolean isUpdating = false;

    private TopicReceiveProvider topicReceiveProviderDB;

    private void loadHomeUnRead() {
        ServiceFactory.getPortalService(mContext).loadHomeUnread(mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, MHomeUnReadObject>(errorHandler) {
                    @Override
                    public void onSuccess(final MHomeUnReadObject response) {
                        if (response != null) {
                            final List<MHomeUnReadParam> homeUnReadParamList = response.getTopicPreset();

                            final List presetMenuMinis = ConfigManager.readBottoms(mContext);
                            if (presetMenuMinis != null) {

                                if (!isUpdating) {
                                    AsyncTask<Void, Void, List<PresetMenu>> async = new AsyncTask<Void, Void, List<PresetMenu>>() {

                                        @Override
                                        protected List<PresetMenu> doInBackground(Void... params) {
                                            isUpdating = true;
                                            List<PresetMenu> presetMenuList = ObjUtil.convertPresetMenuMiniToLocal(presetMenuMinis);
                                            if (homeUnReadParamList != null && !homeUnReadParamList.isEmpty()) {
                                                java.util.Iterator<MHomeUnReadParam> iterator = homeUnReadParamList.iterator();
                                                while (iterator.hasNext()) {
                                                    MHomeUnReadParam unReadParam = iterator.next();
                                                    Integer unReadCount = unReadParam.getCount();
                                                    if (unReadCount != null) {
                                                        String tagID = unReadParam.getTagID();
                                                        if (topicReceiveProviderDB == null) {
                                                            topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
                                                        }
                                                        try {
                                                            topicReceiveProviderDB.updateUnreadCount(mCommunityID, tagID, unReadCount, "");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        for (PresetMenu presetMenu : presetMenuList) {
                                                            if (StringUtil.isNotEmpty(tagID) && tagID.equals(presetMenu.getmID())) {
                                                                presetMenu.setUnReadNum(unReadCount);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            return presetMenuList;
                                        }

                                        @Override
                                        protected void onPostExecute(List<PresetMenu> presetMenus) {
                                            // 更新自定义角标数量

                                            if (presetMenus != null && !presetMenus.isEmpty()) {
                                                java.util.Iterator<PresetMenu> iterator = presetMenus.iterator();
                                                while (iterator.hasNext()) {
                                                    PresetMenu presetMenu = iterator.next();
                                                    Integer unReadNum = presetMenu.getUnReadNum();
                                                    if (mActivity != null && mActivity instanceof MainActivity) {
                                                        String count = null;
                                                        if (unReadNum != null && unReadNum > 0) {
                                                            if (unReadNum < 100) {
                                                                count = unReadNum + "";
                                                            } else {
                                                                count = "99+";
                                                            }
                                                        }
                                                        ((MainActivity) mActivity).setCustomMainPageCount(presetMenu.getmID(), count);
                                                    }
                                                }
                                            }
                                            isUpdating = false;
                                        }

                                        @Override
                                        protected void onCancelled() {
                                            // a failed update must not block the next one
                                            isUpdating = false;
                                        }
                                    };

                                    async.execute();
                                }
                            }
                            Map<String, Object> stringObjectMap = JSONUtil.parseJSON(JSONUtil.toJSON(response), Map.class);
                            if (stringObjectMap == null) {
                                stringObjectMap = new HashMap<>();
                            }
                            stringObjectMap.put("personID", DJCacheUtil.readPersonID());
                            final String unread = JSONUtil.toJSON(stringObjectMap);
                            if (unread != null) {
                                appView.loadUrl("javascript:web.writeNew('" + unread + "')");
                            }
                        }
                        super.onSuccess(response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        supportPortalVideoFullScreen();
    }

    /**
     * 视频全屏播放时，恢复全屏的系统UI状态
     */
    private void supportPortalVideoFullScreen() {
        if (mActivity instanceof MainActivity) {
            View rootView = mActivity.getWindow().getDecorView();
            LinearLayout videoFullScreenContainer = (LinearLayout) rootView.findViewById(R.id.videoFullScreenContainer);
            if (videoFullScreenContainer.getVisibility() == View.VISIBLE) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                rootView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notification".equals(intent.getAction()) && StringUtil.isNotEmpty(mCommunityID)) {
                setNotificationUnRead(mCommunityID);
            } else if ("topic".equals(intent.getAction())){
                if ("topic_unread".equals(intent.getStringExtra("type"))) {
                    loadHomeUnRead();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        clearBroadcastReceivers();
        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();

    }

    private void clearBroadcastReceivers() {
        if (broadcastReceivers != null && broadcastReceivers.size() > 0) {
            for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
                mContext.unregisterReceiver(broadcastReceiver);
            }
            broadcastReceivers.clear();
            broadcastReceivers = null;
        }
    }

    private List<BroadcastReceiver> getBroadcastReceivers() {
        if (broadcastReceivers == null) {
            broadcastReceivers = new ArrayList<>();
        }
        return broadcastReceivers;
    }


    @Override
    public String getPageID() {
        return "AppHome";
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_app;
    }

    @Override
    public boolean processScanResult(MCommand cmd) {
        if (MCommand.COMMAND_TYPE_PRESETMENU.equals(cmd.getCommandType())) {
            return true;
        } else if (MCommand.COMMAND_TYPE_ACTION.equals(cmd.getCommandType())
                && !cmd.getAction().getCode().equals("action.uc.login.by.password")) {
            return true;
        } else {
            return false;
        }
    }


    public void goComment(final JSAddCommentParam paramObj, String cID) {
        if (paramObj != null && StringUtil.isNotEmpty(paramObj.getFeedID())) {
            MFeed mFeed = null;
            java.util.Iterator<MFeed> iterator = webFeedList.iterator();
            while (iterator.hasNext()) {
                MFeed feed = iterator.next();
                if (feed != null && paramObj.getFeedID().equals(feed.getFeedID())) {
                    mFeed = feed;
                    break;
                }
            }
            if (mFeed == null) {
                mFeed = ServiceFactory.getFeedService(mContext).find(paramObj.getFeedID(), DJCacheUtil.readCommunityID());
            }

            if (mFeed != null) {

                if (StringUtil.isNotEmpty(paramObj.getCommentID())) {
                    // 重回复
                    final MFeed finalMFeed = mFeed;
                    ServiceFactory.getCommentService(mContext).getComment(cID, paramObj.getFeedID(), paramObj.getCommentID(), new DefaultDataCallbackHandler<Void, Void, MComment>(errorHandler) {
                        @Override
                        public void onSuccess(MComment result) {
                            if (result != null) {
                                Intent intent = new Intent(mContext, CommentActivity.class);
                                intent.putExtra("CATEGORY", 1);
                                intent.putExtra("mFeed", finalMFeed);
                                intent.putExtra("presetMenu", mPresetMenu);

                                intent.putExtra("comment", result);
                                mContext.startActivity(intent);
                            }
                            super.onSuccess(result);
                        }
                    });
                } else {
                    // 评论发送成功后回调到web
                    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String type = intent.getStringExtra("type");
                            if ("message_send_success".equals(type)) {
                                Message msg = new Message();
                                msg.what = 9;
                                msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                handler.sendMessage(msg);
                            }
                            getBroadcastReceivers().remove(this);
                            mContext.unregisterReceiver(this);
                        }
                    };
                    getBroadcastReceivers().add(broadcastReceiver);
                    mContext.registerReceiver(broadcastReceiver, new IntentFilter("comment"));


                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("CATEGORY", 0);
                    intent.putExtra("presetMenu", mPresetMenu);
                    intent.putExtra("mFeed", mFeed);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void setTitleBarPadding() {
        int statusBarHeight = ((BaseActivity) mContext).getStatusBarHeight();
        topbar_content_rl.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams rlLp = topbarView.getLayoutParams();
        if (rlLp != null) {
            rlLp.height += statusBarHeight - 10;
        }
        ViewGroup.LayoutParams topLp = topbar_content_fl.getLayoutParams();
        if (topLp != null) {
            topLp.height += statusBarHeight - 10;
        }
    }

    private void getPersonBirthInfo() {

        ServiceFactory.getPersonService(mContext).getPersonPartyBirthInfo(DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(),
                new DefaultDataCallbackHandler<Void, Void, MReturnData<PersonPartyBirthInfo>>() {
                    @Override
                    public void onSuccess(final MReturnData<PersonPartyBirthInfo> mReturnData) {
                        super.onSuccess(mReturnData);
                        String content = "";
                        if (mReturnData != null
                                && mReturnData.getContent() != null
                                && mReturnData.getContent().getPartyAgeTipContent() != null
                                && !StringUtil.isEmpty(mReturnData.getContent().getPartyAgeTipContent())) {
                            content = mReturnData.getContent().getPartyAgeTipContent();
                        }
                        if (Utils.isFromLogin() && !StringUtil.isEmpty(content)) {
                            topbarBirthView.setVisibility(View.VISIBLE);
                            topbar_birth_text.setText(content);
                            topbarBirthView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.saveFromLogin(true);
                                    if (topbarBirthView.getVisibility() != View.GONE) {
                                        topbarBirthView.setVisibility(View.GONE);
                                    }
                                }
                            }, 5000);
                        } else {
                            topbarBirthView.setVisibility(View.GONE);
                        }


                        if (mReturnData != null && mReturnData.getContent() != null) {
                            PersonPartyBirthInfo personPartyBirthInfo = mReturnData.getContent();
                            if (personPartyBirthInfo != null && personPartyBirthInfo.isPartyBirthShow()) {
                                if (!alreadyShowApartyBirth) {
                                    String partyBirthTitle = "";
                                    String partyBirtUri = "";
                                    if (!StringUtil.isEmpty(personPartyBirthInfo.getPartyBirthTitle())) {
                                        partyBirthTitle = personPartyBirthInfo.getPartyBirthTitle();
                                    }

                                    if (!StringUtil.isEmpty(personPartyBirthInfo.getPartyBirthUri())) {
                                        partyBirtUri = personPartyBirthInfo.getPartyBirthUri();
                                    }
                                    alreadyShowApartyBirth = true;
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    intent.putExtra("category", 21);
                                    intent.putExtra("web_url", partyBirtUri);
                                    intent.putExtra("title", partyBirthTitle);
                                    intent.putExtra("hideNavigationBar", true);
                                    intent.putExtra("sourceType", "10");
                                    mContext.startActivity(intent);
                                }
                            }

                        }


                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                    }
                });
    }

    private void uploadFile(final String callbackId, final String picPath) {
        File file = FileUtil.findUploadAvatar(FileUtil.createPictureName());

        boolean imageResult = ImageUtil.getSmallerImage(picPath, file);

        if (imageResult) {
            FileUploadService fileUploadService = new FileUploadService(mContext);
            UploadFileList<FileBean> uploadFileList = new UploadFileList<>();

            FileBean fileBean = new FileBean();
            final File uploadFile = file;
            fileBean.size = uploadFile.length();
            fileBean.name = uploadFile.getName();
            fileBean.filePath = uploadFile.getPath();
            fileBean.fileType = 1;
            uploadFileList.add(fileBean);
            uploadFileList.isPublic = true;
            int uploadCloud = 0;
            showProgressLoading(mContext.getResources().getString(R.string.processing_uploading), false);
            fileUploadService.uploadFileToCDN(DJCacheUtil.readCommunityID()
                    , uploadCloud, uploadFileList, new IFileUploadCallback() {
                        @Override
                        public void onSuccess(UploadFileList<FileBean> uploadraw, boolean containOtherException) {
                            String cdnDomainHTTPS = null;
                            FileBean tempBean = uploadraw.get(0);
                            MCDNGateway cdnGateway = uploadraw.getCdnUploadToken().getCdnGateway();
                            if (cdnGateway != null) {
                                cdnDomainHTTPS = cdnGateway.getDomainHTTPS();
                            }

                            String etag = tempBean.fileID;
                            String originalCDNAddr = tempBean.key;
                            long size = tempBean.size;
                            String fileName = tempBean.name;

                            uploadFileParamToServer(
                                    DJCacheUtil.readCommunityID(),
                                    fileName, cdnDomainHTTPS, originalCDNAddr,
                                    String.valueOf(size), etag,
                                    new DefaultDataCallbackHandler<Void, Void, Map<String, String>>() {

                                        @Override
                                        public void onSuccess(
                                                Map<String, String> result) {
                                            super.onSuccess(result);
                                            if (result != null
                                                    && result.containsKey("Status")
                                                    && result.get("Status").equals("0")) {
                                                // 修改成功
                                                try {
                                                    DJToastUtil
                                                            .showCrouton(
                                                                    mContext,
                                                                    mContext.getResources().getString(
                                                                            R.string.tips_upload_success));
                                                    // 刷新客服及IM中的用户头像
                                                    if (Configuration.isSupport(mContext,R.string.QiYu_switch)&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                                                        SyQiYuManager.mSyQiYuManager.setRightAvatar(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), String.valueOf(1)));
                                                        SyQiYuManager.mSyQiYuManager.initUserInfo();
                                                    }
                                                    if (Configuration.isSupport(mContext, R.string.im_switch)&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                                                        RongCloudEvent.getInstance().initUserInfo(mContext);
                                                    }
                                                    // 更新用户头像
                                                    AvatarUtil.deleteUserAvatar(mContext, DJCacheUtil.readPersonID());
                                                    Message msg = new Message();
                                                    msg.what = 9;
                                                    Map<String, Object> stringStringMap = new HashMap<>();
                                                    stringStringMap.put("personID", DJCacheUtil.readPersonID());
                                                    msg.obj = JSReturnParam.success(callbackId, stringStringMap);
                                                    handler.sendMessage(msg);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                DJToastUtil
                                                        .showCrouton(
                                                                mActivity,
                                                                mContext.getResources().getString(R.string.tips_upload_failed2));
                                            }
                                            uploadFile.delete();
                                            hideProgressLoading();
                                        }

                                        @Override
                                        public void onError(AppException e) {
                                            super.onError(e);
                                            DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed2));
                                            uploadFile.delete();
                                            hideProgressLoading();
                                        }
                                    });

                        }

                        @Override
                        public void onUploadError(UploadFileList<FileBean> uploadFileList, Object result, boolean isInlocalPath) {
                            DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed));
                            uploadFile.delete();
                            hideProgressLoading();
                        }

                        @Override
                        public void onLocaleError(final UploadFileList<FileBean> uploadFileList, String errorMsg, boolean isFileNullByLocale) {
                            DJToastUtil.showCrouton(mActivity, errorMsg);
                            uploadFile.delete();
                            hideProgressLoading();
                        }

                        @Override
                        public void onNoNetwork(UploadFileList<FileBean> uploadFileList, String whichException, boolean isExceptionHunppens) {
                            DJToastUtil.showCrouton(mActivity, whichException);
                            uploadFile.delete();
                            hideProgressLoading();
                        }
                    });
        } else {
            DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed));
        }
    }

    private void uploadFileParamToServer(
            final String communityID,
            final String fileName,
            final String cdnDomainHTTPS,
            final String originalCDNAddr,
            final String fileSize,
            final String etag,
            DefaultDataCallbackHandler<Void, Void, Map<String, String>> uploadFileParamToServerCallbackHandler) {
        new MAsyncTask<Void, Void, Map<String, String>>(
                uploadFileParamToServerCallbackHandler) {

            @Override
            protected Map<String, String> doBackground(Void... params) {
                Map<String, String> statusMap = null;
                try {
                    ProviderFactory.getCDNProvider(mContext).uploadCDNParamToServer(communityID, fileName, cdnDomainHTTPS, originalCDNAddr, fileSize, etag);
                    statusMap = new HashMap<>();
                    statusMap.put("Status", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return statusMap;
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePickerUtils != null && requestCode > 0) {
            imagePickerUtils.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ILifeCircleExtraObserver lifeCircleExtraObserver = new ILifeCircleExtraObserver() {
            @Override
            public void onReceivedLifeCircleExtraEvent(@NonNull OnLifeCircleExtraState state) {
                switch (state) {
                    case RESTART:
                        needDisableBottomNav = GlobalApplication.disableBottomNavByWeb;
                        disableBottomNav(needDisableBottomNav);
                        LifeCircleExtraUtil.webOriginalAppViewShowState(appView, OnLifeCircleExtraState.RESTART);
                        break;
                }
            }
        };
        ILifeCircleExtraOwner lifeCircleExtraOwner = mActivity;
        if (lifeCircleExtraOwner != null) {
            lifeCircleExtraOwner.registerLifeCircleExtraObserver(lifeCircleExtraObserver);
        } else {
            CrashReport.postCatchedException(new NullPointerException(this.getClass().getSimpleName() + ": code line #2275\n" +
                    "try invoke method ILifeCircleExtraOwner#registerLifeCircleExtraObserver but lifeCircleExtraOwner is null."));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LifeCircleExtraUtil.webOriginalAppViewShowState(appView, OnLifeCircleExtraState.PAUSE);
    }

    protected void setStatusTextColor() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setStatusTextColor(BaseApplication.isStatusBarFontColorBlack);
        }
    }

}
