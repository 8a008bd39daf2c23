/*
 * Process-wide Application that, on creation, caches the business version, reads the status-bar
 * theme, and registers the lifecycle tracker that drives the lock and login checks and calls back
 * into sendToServerOpenAppNum. initThirdParty then sets up crash handling, image loading, hot-fix
 * patching, the X5 web core, statistics, channel reporting, push, meetings and the
 * switch-controlled IM and customer-service SDKs. It uses globalActivityLifecycleCallbacks, so it
 * must run after onCreate. The rest is an in-memory store shared across screens: preset menus with
 * a name-to-icon index, topic presets, scan and IWXBindListener listeners, template web-view maps,
 * and helpers that leave the app or return to MainActivity.
 */
package com.cydetia.view.other.context;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.im.util.FsMeetingManager;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.mta.UMAnalysis;
import com.cydetia.view.other.ui.CommonActivity;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GlobalApplication extends BaseApplication {

    /**
     * Static handle assigned in onCreate and returned by getContext; it is null until onCreate has
     * run.
     */
    private static Context mContext;

    // 缓存话题预设
    private List<TopicPreset> topicPresetList;

    // 缓存APP所有标签
    private List<PresetMenu> presetMenuList;

    private List<IWXBindListener> wxListeners = new ArrayList<IWXBindListener>();

    private IProcessScanListener scanListener = null;

    private Intent data;

    private Map<String, String> tagNamesToIcons;

    // activitylist
    private List<Activity> activities = new LinkedList<Activity>();

    // 活动，新闻等等加载模板
    private Map<String, Object> templateWebViewMap = new HashMap<String, Object>();

    private Map<String, Object> templateX5WebViewMap = new HashMap<String, Object>();

    private Map<String, String> viewInfoUniqueParamNameMap = new HashMap<String, String>();

    private Map<String, String> viewInfoRUniqueParamValueMap = new HashMap<String, String>();

    // 自定义主页
    private Map<String, List<String>> customMainPageMap;

    public static int sAnimationId;

    GlobalActivityLifecycleCallbacks globalActivityLifecycleCallbacks;

    public static boolean disableBottomNavByWeb = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initbizVersion();

        mContext = this;
        initAppUI();

        DJCacheUtil.init();

        topicPresetList = new ArrayList<TopicPreset>();
        presetMenuList = new ArrayList<PresetMenu>();
        tagNamesToIcons = new HashMap<String, String>();

        // 收集并监控信息
        globalActivityLifecycleCallbacks = new GlobalActivityLifecycleCallbacks(this);
        // The tracker receives this Application as its context so it can cast back to
        // GlobalApplication and call sendToServerOpenAppNum.
        registerActivityLifecycleCallbacks(globalActivityLifecycleCallbacks);

    }

    private void initAppUI() {
        // A theme value of "000" (in any case) selects black status-bar text. Any other value,
        // including null, selects non-black text.
        if ("000".equalsIgnoreCase(ThemeEngine.getInstance().getProperties("appStatusTitleColor"))) {
            isStatusBarFontColorBlack = true;
        } else {
            isStatusBarFontColorBlack = false;
        }
    }

    private void initBugly() {
        CrashReport.initCrashReport(this.getApplicationContext());

        // Crash reports are tagged with the cached user name only when an access token is present
        // and the name is non-null.
        if (StringUtil.isNotBlank(AccessTokenKeeper.read().getAccess_token())) {
            String userName = CacheAppData.read(this, "Username");
            if (userName != null) {
                CrashReport.setUserId(userName);
            }
        }
    }

    /**
     * 初始化第三方配置
     */
    public void initThirdParty() {
        // 捕获到异常退出时采用的处理逻辑
        CrashHandler.getInstance().init(mContext, globalActivityLifecycleCallbacks);
        // The CrashHandler above is given the tracker created in onCreate, so calling this method
        // before onCreate would hand it null.
        ImageLoader.initImageLoader(this);

        // Hot-fix setup also applies the StrictMode policies and calls Bugly.init, which initBugly
        // further down relies on.
        initBuglyHotUpdata();

        initX5Environment();

        // 统计数据初始化
        StatisticsDataAPI.instance(this);

        // The channel comes from data Walle embeds in the APK. The same resolved value is passed
        // to both Bugly and UMAnalysis, so their reports agree.
        String channel = WalleChannelReader.getChannel(this);
        // Builds without an embedded channel fall back to "cydetia".
        if (StringUtil.isBlank(channel)) {
            channel = "cydetia";
        }
        Log.d("channel:",""+channel);
        Bugly.setAppChannel(this, channel);

        UMAnalysis.init(this,channel);

        // The IM and customer-service SDKs start only when their resource switches are on.
        // Meetings, crash reporting and push start unconditionally.
        if (Configuration.isSupport(mContext, R.string.im_switch)) {
            RongIM.init(this);
            RongCloudEvent.init(this);
            DjIMContext.init(this);
        }
        if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
            SyQiYuManager.init(this);
        }
        FsMeetingManager.initFsMeeting(this);
        // This runs after initBuglyHotUpdata has called Bugly.init, so the user ID is set on an
        // initialized crash reporter.
        initBugly();

        // 初始化push
        MPushMessageUtil.initPush(this);
    }

    private void initX5Environment() {
        // x5內核初始化接口
        HashMap<String, Object> map = new HashMap();
        // The TBS settings are passed before initX5Environment so the core is loaded with them.
        // Core downloads are also allowed off Wi-Fi.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);

        // These callbacks and the TbsListener below only log progress and results; nothing in this
        // class waits on them.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Logger.I("GlobalApplication", "Finished to initialize x5 core.");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                Logger.I("GlobalApplication", "Initialize x5 view: " + success);
            }

        });

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Logger.I("GlobalApplication", "x5 onDownloadFinish: " + code);
            }

            @Override
            public void onInstallFinish(int code) {
                Logger.I("GlobalApplication", "x5 onInstallFinish: " + code);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Logger.I("GlobalApplication", "x5 onDownloadProgress: " + progress);
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    public List<TopicPreset> getTopicPresetList() {
        return topicPresetList;
    }

    /**
     * The list is refilled in place, so references already handed out by getTopicPresetList see
     * the new contents. A null argument just empties it.
     */
    public void addTopicPresetList(List<TopicPreset> list) {
        topicPresetList.clear();
        if (list != null) {
            topicPresetList.addAll(list);
        }
    }

    public List<PresetMenu> getPresetMenuList() {
        return presetMenuList;
    }

    /**
     * Unlike addTopicPresetList, this needs a non-null list. The icon index is rebuilt from
     * scratch. With duplicate names, the later entry's icon wins: for two "News" menus the map
     * holds the second icon, while menuWithTagName returns the first menu.
     */
    public void addPresetMenuList(List<PresetMenu> list) {
        presetMenuList.clear();
        presetMenuList.addAll(list);

        if (tagNamesToIcons == null) {
            tagNamesToIcons = new HashMap<String, String>();
        }
        tagNamesToIcons.clear();
        for (PresetMenu preset : list) {
            if (preset != null && preset.getmName() != null) {
                tagNamesToIcons.put(preset.getmName(), preset.getIcon());
            }
        }
    }

    /**
     * 退出到主界面
     */
    public void exitToMainActivity(Context context) {
        exitToMainActivity(context, null);
    }

    /**
     * @param type 缓存清理类型，为null时不清理缓存
     */
    public void exitApp(DJCacheUtil.ClearType type) {
        // Before the base exit, if a token exists and company_key equals a fixed value, the
        // CommonActivity flagged isInstance is closed through myFinish.
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            if (mContext.getResources().getString(R.string.company_key)
                    .equals("6816471952741844684")) {
                CommonActivity commonActivity = getInstanceCommonActivity();
                if (commonActivity != null) {
                    commonActivity.myFinish();
                }
            }
        }

        // The cache is cleared only after super.exitApp, and only for a non-null type.
        super.exitApp();
        if (type != null) {
            DJCacheUtil.clear(type);
        }
    }

    public void exitToMainActivity(Context context, Intent intent) {
        // This leaves through exitApp(null), so no cache is cleared, then starts MainActivity.
        // setClass replaces any target already on the given intent, but its extras and flags are
        // kept.
        exitApp(null);

        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(context, MainActivity.class);

        context.startActivity(intent);
    }

    // 根据name获取各个点击的图片icon
    public String getIconByTagNames(String tagName) {
        // Returns null for a null name, for an unknown name, or before addPresetMenuList has
        // filled the index.
        if (tagNamesToIcons != null && tagName != null) {
            return tagNamesToIcons.get(tagName);
        }
        return null;

    }

    public List<IWXBindListener> getWxListeners() {
        return this.wxListeners;
    }

    /**
     * 根据tagName获取一组APP的模块
     */

    public PresetMenu menuWithTagName(String tagName) {
        // A linear scan returns the first non-null menu whose name equals tagName. An empty or
        // null tagName gives null without scanning.
        PresetMenu presetMenu = null;
        if (StringUtil.isEmpty(tagName) || presetMenuList == null) {
            return presetMenu;
        }
        for (PresetMenu menu : presetMenuList) {
            if (menu == null) {
                continue;
            }
            if (tagName.equals(menu.getmName())) {
                presetMenu = menu;
                break;
            }
        }
        return presetMenu;
    }

    /**
     * 根据tagID获取一组新闻的模块
     */

    public PresetMenu menuWithTagID(String tagID) {
        // Same scan as menuWithTagName, but it matches on getmID instead of the name.
        PresetMenu presetMenu = null;
        if (StringUtil.isEmpty(tagID) || presetMenuList == null) {
            return presetMenu;
        }
        for (PresetMenu menu : presetMenuList) {
            if (menu == null) {
                continue;
            }
            if (tagID.equals(menu.getmID())) {
                presetMenu = menu;
                break;
            }
        }
        return presetMenu;
    }

    /**
     * 扫码监听
     */
    public IProcessScanListener getScanListener() {
        return scanListener;
    }

    public void setScanListener(IProcessScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public Map<String, Object> getTemplateWebViewMap() {
        return templateWebViewMap;
    }

    /**
     * Each setter here swaps in a new map object. Callers still holding the previous map from a
     * getter keep the old one and miss later changes.
     */
    public void setTemplateWebViewMap(Map<String, Object> templateWebViewMap) {
        this.templateWebViewMap = templateWebViewMap;
    }

    public Map<String, Object> getTemplateX5WebViewMap() {
        return templateX5WebViewMap;
    }

    public void setTemplateX5WebViewMap(Map<String, Object> templateX5WebViewMap) {
        this.templateX5WebViewMap = templateX5WebViewMap;
    }

    public Map<String, String> getViewInfoUniqueParamNameMap() {
        return viewInfoUniqueParamNameMap;
    }

    public void setViewInfoUniqueParamNameMap(Map<String, String> viewInfoUniqueParamNameMap) {
        this.viewInfoUniqueParamNameMap = viewInfoUniqueParamNameMap;
    }

    public Map<String, String> getViewInfoRUniqueParamValueMap() {
        return viewInfoRUniqueParamValueMap;
    }

    public void setViewInfoRUniqueParamValueMap(Map<String, String> viewInfoRUniqueParamValueMap) {
        this.viewInfoRUniqueParamValueMap = viewInfoRUniqueParamValueMap;
    }

    public Map<String, List<String>> getCustomMainPageMap() {
        return customMainPageMap;
    }

    public void setCustomMainPageMap(Map<String, List<String>> customMainPageMap) {
        this.customMainPageMap = customMainPageMap;
    }

    /**
     * 获取栈中isInstance为true的CommonActivity
     */
    public CommonActivity getInstanceCommonActivity() {
        // Walks aList, the same list getActivityList exposes, in list order. It returns the first
        // CommonActivity whose isInstance flag is set, or null if there is none.
        for (Activity activity : aList) {
            if (activity instanceof CommonActivity) {
                CommonActivity commonActivity = (CommonActivity) activity;
                if (commonActivity.isInstance) {
                    return commonActivity;
                }
            }
        }
        return null;
    }

    public LinkedList<Activity> getActivityList() {
        return aList;
    }

    @TargetApi(9)
    protected void setStrictMode() {
        // The thread policy permits every operation, including disk and network work on the
        // calling thread. The VM policy detects all checks but only logs violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    /**
     * 初始化热更新
     */
    private void initBuglyHotUpdata() {

        setStrictMode();

        // Patches are enabled, downloaded and applied automatically, with no restart prompt. These
        // Beta fields are assigned before Bugly.init at the end of this method.
        Beta.enableHotfix = true;

        Beta.canAutoDownloadPatch = true; // 自动下载补丁

        Beta.canNotifyUserRestart = false; // 补丁下载完成后是否弹窗

        Beta.canAutoPatch = true;

        // The upgrade and patch listeners below have empty bodies and react to no event.
        Beta.upgradeStateListener = new UpgradeStateListener() {

            @Override
            public void onUpgradeSuccess(boolean isManual) {

            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {

            }

            @Override
            public void onUpgrading(boolean isManual) {

            }

            @Override
            public void onUpgradeFailed(boolean isManual) {

            }

            @Override
            public void onDownloadCompleted(boolean b) {

            }

        };

        Beta.betaPatchListener = new BetaPatchListener() {

            @Override
            public void onPatchReceived(String s) {

            }

            @Override
            public void onDownloadReceived(long l, long l1) {

            }

            @Override
            public void onDownloadSuccess(String s) {

            }

            @Override
            public void onDownloadFailure(String s) {

            }

            @Override
            public void onApplySuccess(String s) {

            }

            @Override
            public void onApplyFailure(String s) {

            }

            @Override
            public void onPatchRollback() {

            }

        };

        // bugly
        Bugly.init(this, getResources().getString(R.string.bugly_id), false);
    }

    /**
     * 存储bizVersion到缓存
     */
    private void initbizVersion() {
        // Copies the bizVersion string resource into the cache on each launch, overwriting any
        // stored value.
        CacheAppData.keep(mContext, "bizVersion", getResources().getString(R.string.bizVersion));
    }

    /**
     * 发送打开APP通知给服务器
     */
    public void sendToServerOpenAppNum() {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Sends the cached community and person IDs through the person provider. The
                // lifecycle tracker calls this after more than two minutes in background when the
                // statistics switch is on and a token exists.
                ProviderFactory.getPersonProvider(mContext).recordToServerOpenApp(DJCacheUtil.readCommunityID(),
                        DJCacheUtil.readPersonID());
                return null;
            }
        }).execute();

    }
}
