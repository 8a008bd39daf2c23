/*
 * Shows a sub-application home page inside the inherited web view, driven by a PresetMenu taken
 * from the activity intent or else from the fragment arguments. processLogic sets the title and
 * calls loadView. loadView picks a community ID, with the menu's configured company ID overriding
 * the cached one, and for that override may request instruction permission and access status. It
 * then asks portalService for the page: the callback loads the returned local HTML file or asks
 * the page to refresh through JavaScript, then reads the sub theme that refreshTheme and
 * setCustomTitle use. Pull-to-refresh, both retry controls and onStartFragment all re-enter
 * loadView.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 子应用
 * 
 */
public class AppSubFragment extends AppBaseFragment {
    /**
     * Argument key for a boolean; when true, findView shows the menu button as a back icon that
     * finishes the activity and hides the holder view, and setListener hides the unread badge.
     */
    public static final String FROM_NONHOMEPAGE = "fromNonHomePage";

    /**
     * Stays null until the first successful page load; refreshTheme and setCustomTitle skip
     * theme-specific styling while it is null.
     */
    private MPortalTheme portalTheme;

    private PresetMenu presetMenu;

    /**
     * Holds 0 until a page load succeeds, since it is only assigned in the load callback.
     */
    private int mSecondPortalBackgroundColor;

    private boolean fromNonMainPage;// 入口是不是首页
    /**
     * Set only when a permission response arrives with content; while false, onPause requests the
     * permission again.
     */
    private boolean isSuccessRight;// 标记是否成功获取到权限

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // 优先从activity的intent中取值
        presetMenu = (PresetMenu) getActivity().getIntent().getSerializableExtra("presetMenu");
        if (presetMenu == null) {
            presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
        }
    }

    @Override
    protected void findView() {
        super.findView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here rather than in initData because the visibility changes just below depend
            // on it.
            fromNonMainPage = bundle.getBoolean(FROM_NONHOMEPAGE);
        }

        if (fromNonMainPage) {

            button_menu.setVisibility(View.VISIBLE);
            icon_switch.setText(R.string.icon_goback);
            holder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clickButtonMenu() {
        if (mActivity != null && fromNonMainPage) {
            mActivity.finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Passes false for progress, so unless the server reports an update the page is
                // only refreshed in place through JavaScript rather than reloaded.
                loadView(false, false);
                appView.loadUrl("javascript:web.reloadTabByIndex()");
                // The spinner is ended at once here; the load callback's onHandleFinal ends it
                // again when the request finishes.
                pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        topbarView.setVisibility(View.VISIBLE);

        if (fromNonMainPage) {
            notification_unread.setVisibility(View.GONE);
        } else {
            // On the home page the menu button keeps its space but is not shown.
            button_menu.setVisibility(View.INVISIBLE);
        }

        scan.setVisibility(View.INVISIBLE);
        ll_search.setVisibility(View.INVISIBLE);

        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
            @Override
            public void onRetry() {
                loadView(false, Boolean.TRUE);
            }
        });
    }

    @Override
    public void onStartFragment() {
        // Only acts after curStatus has been set away from -1 and the cached status has since
        // changed; the app is then exited and MainActivity restarted, carrying the status tag and
        // reason from this activity's intent.
        if (curStatus != -1 && curStatus != DJCacheUtil.readStatusInt(mContext)) {
            curStatus = DJCacheUtil.readStatusInt(mContext);
            if (mApplication != null) {
                int statusTag = getActivity().getIntent().getIntExtra("statusTag", -1);
                String statusTagReason = getActivity().getIntent().getStringExtra("statusTagReason");
                mApplication.exitApp(null);
                Intent intent = new Intent();
                intent.putExtra("statusTag", statusTag);
                intent.putExtra("statusTagReason", statusTagReason);
                intent.setClass(mContext, MainActivity.class);
                mContext.startActivity(intent);
            }
        }
        // Runs whether or not a restart was triggered, so each start of the fragment reloads the
        // page without the progress overlay.
        onForceRefresh();
        super.onStartFragment();

    }

    @Override
    protected void processLogic() {
        // Called before the load so the menu name shows at once; the load callback calls it again
        // once the theme is known.
        setCustomTitle();
        loadView(false, Boolean.TRUE);
    }

    public void loadView(final boolean forceUpdate, final Boolean isShowProgress) {
        // When true, covers the page with the loading overlay; background refreshes pass false and
        // keep the current page visible.
        if (isShowProgress) {
            notifyProgressView.getProgressIntroView().setText(mContext.getResources().getString(R.string.refresh_loading));
            notifyView.setVisibility(View.VISIBLE);
            notifyProgressView.setVisibility(View.VISIBLE);
            notifyErrorView.setVisibility(View.INVISIBLE);
        }

        if (null != presetMenu) {
            // Default is the cached community ID; a non-empty company ID configured on the menu
            // replaces it, for example a configured ID makes both the permission request and the
            // page load use that company.
            String pId = DJCacheUtil.readCommunityID();
            final String subId = presetMenu.getSubMainPageCompanyID();// 配置的企业id
            if (!StringUtil.isEmpty(subId)) {
                pId = subId;
                // 获取指令权限信息
                if (Configuration.isSupport(mContext, R.string.IsOpenInstructions)) {
                    getInstructionPermission(pId);
                }

                // 区分是配置的com_id还是本com_id
                DJCacheUtil.keep("sub_main_status", null);// 先置空
                VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(getActivity(), pId,
                                                                         new DataCallbackHandler<Void, Void, Map>() {

                        @Override
                        public void onSuccess(Map map) {
                            if (null != map && map.containsKey("pcStatus")) {
                                String pcStatus = (String) map.get("pcStatus");
                                String refuseStr = (String) map.get("statusMessage");
                                if (!StringUtil.isEmpty(pcStatus)) {
                                    DJCacheUtil.keep("sub_main_status", pcStatus);
                                    DJCacheUtil.keep("sub_main_refuse", refuseStr);
                                }
                            }
                        }
                    });
            }
            // The final copy is needed because pId is reassigned above and so cannot be captured
            // by the anonymous callback.
            final String homeID = pId;
            portalService.loadHomePage(pId,forceUpdate , presetMenu.getContent(), new DataCallbackHandler<Void, Integer, Response<String>>() {
                @Override
                public void onSuccess(Response<String> results) {

                    // 发送主题更新广播
                    Intent intent = new Intent();
                    intent.setAction("theme");
                    mContext.sendBroadcast(intent);

                    boolean isSuccess = results != null && StringUtil.isNotBlank(results.getData());
                    if (isSuccess) {
                        // A full reload from the HTML file happens when the server code means an
                        // update is needed or when the caller asked for the progress overlay; for
                        // example a pull-to-refresh with an unchanged page only runs
                        // web.refreshData() in the already loaded page.
                        if (Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(results.getCode()) || isShowProgress) {
                            try {
                                // 加载html路径
                                File file = new File(results.getData());

                                // 读取文件的二进制数据并转换为UTF-8编码格式
                                byte[] data = FileUtil.getBytes(file.getAbsolutePath());
                                String encoding = "UTF-8";
                                String html = new String(data, encoding);

                                // 加载本地文件，需要加上“file://”这个标记来告诉Webview要从本地文件读取
                                appView.loadDataWithBaseURL("file://" + file.getParent() + "/", html, "text/html", encoding, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Turns a read or decode failure into the same error overlay as an
                                // empty response.
                                isSuccess = false;
                            }
                        } else {
                            appView.loadUrl("javascript:web.refreshData();");
                        }
                    }

                    // Reached for a null response, blank data, or a failed file read; the progress
                    // overlay is swapped for the error view.
                    if (!isSuccess ) {
                        notifyView.setVisibility(View.VISIBLE);
                        notifyProgressView.setVisibility(View.INVISIBLE);
                        notifyErrorView.setVisibility(View.VISIBLE);
                    }
                    // 获取portalTheme、修改标题、logo、背景等
                    mSecondPortalBackgroundColor = ThemeEngine.getInstance().getColor("secondPortalBackgroundColor",
                                                                                      R.color.tab_bg);
                    portalTheme = ThemeEngine.getInstance().getSubTheme(presetMenu.getContent(), homeID,
                                                                        DJCacheUtil.readPersonID());
                    setCustomTitle();
                    super.onSuccess(results);
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    // Only the first progress value is used for the progress bar.
                    notifyProgressView.getProgressView().setProgress(values[0]);
                    super.onProgressUpdate(values);
                }

                @Override
                public void onError(AppException exception) {
                    notifyView.setVisibility(View.VISIBLE);
                    notifyProgressView.setVisibility(View.INVISIBLE);
                    notifyErrorView.setVisibility(View.VISIBLE);
                    super.onError(exception);
                }

                @Override
                public void onHandleFinal() {
                    // Ends the pull-to-refresh spinner whether the request succeeded or failed.
                    pullToRefreshLayout.refreshFinish(0);
                    super.onHandleFinal();
                }
            });
        } else {
            // Without a preset menu there is nothing to load, so the error view is shown straight
            // away.
            pullToRefreshLayout.refreshFinish(0);
            notifyView.setVisibility(View.VISIBLE);
            notifyProgressView.setVisibility(View.INVISIBLE);
            notifyErrorView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClickEvent(View v) {
        super.onClickEvent(v);
        if (v.getId() == R.id.button_try_again) {
            loadView(false, Boolean.TRUE);
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();

        // 主题背景

        if (null != portalTheme && StringUtil.isNotBlank(portalTheme.getSecondBackgroundImage())
            && portalTheme.getSecondBackgroundStyle() == 1) {
            // The picture URL is built from the cached community ID, not from a configured company
            // ID.
            String bgImgUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), portalTheme.getSecondBackgroundImage(),
                                                            2);
            ImageLoader.loadImage(bgImgUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    rl_app_bg.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        } else {
            rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);
        }

        // 标题栏背景
        if (null != portalTheme) {
            // The title bar is recoloured only when the theme defines a title colour; the colour
            // itself comes from the theme engine, not from this value.
            if (portalTheme.getTitleBackGroundColor() != null) {
                topbarView.setBackgroundColor(ThemeEngine.getInstance()
                        .getColor("titleBackGroundColor", R.color.topbar_blue));
                if (topbarView.getBackground() != null){
                    int opacity = 100;
                    if(portalTheme.getTitleBackGroundOpacity() != null ){//不透明度为空默认不透明
                        opacity = portalTheme.getTitleBackGroundOpacity();
                    }
                    // Converts a percentage to an alpha from 0 to 255 using integer arithmetic,
                    // for example 50 gives 50*255/100 = 127 and the default 100 gives 255.
                    topbarView.getBackground().setAlpha(opacity*255/100);
                }
            }

            // 标题logo
            String logoImgUrl = null;
            // The logo URL stays null unless the top style is customImg, in which case the theme's
            // title image is loaded into the bar.
            if ("customImg".equalsIgnoreCase(portalTheme.getTopStyleType())) {
                logoImgUrl = portalTheme.getTitleImgUrl();
            }
            Glide.with(this).load(logoImgUrl).into(topbarBgView);
        }
    }

    // 强制刷新
    @Override
    public void onForceRefresh() {
        // Reloads without the progress overlay; onStartFragment calls this on every start.
        loadView(false, false);
        super.onForceRefresh();
    }

    /**
     * 获取批示 权限
     */
    private void getInstructionPermission(String pId) {
        // The result is stored in the cache for other screens to read; the instruction flag and
        // the recommended tag IDs are each stored only when their key is present.
        ServiceFactory.getCommentService(mContext).getRight(pId, DJCacheUtil.readPersonID(),
                                new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {

                                    @Override
                                    public void onSuccess(MReturnObject results) {
                                        super.onSuccess(results);
                                        if (results.isSuccess()) {
                                            if (null != results.getContent()) {
                                                Map map = (Map) (results.getContent());
                                                if (map.containsKey("instruction")) {
                                                    boolean isSupportInstructions = (Boolean) map.get("instruction");
                                                    DJCacheUtil.keepBoolean(mContext, "isSupportInstructions2",
                                                                            isSupportInstructions);
                                                }
                                                if (map.containsKey("recommendTagIDList")) {
                                                    ArrayList<Long> tagIds = (ArrayList) map.get("recommendTagIDList");
                                                    // The tag ID list is kept as JSON text under its own
                                                    // cache key.
                                                    DJCacheUtil.keep("recommendTagIDListJson2", JSONUtil.toJSON(tagIds));
                                                }
                                                // Marked as obtained once any content arrives, even
                                                // if neither key was present.
                                                isSuccessRight = true;
                                            }
                                        }

                                    }
                                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 子应用可单独配置企业，若尚未获取到权限则按当前子应用的企业id重新获取
        if (Configuration.isSupport(mContext, R.string.IsOpenInstructions) && presetMenu != null && !isSuccessRight) {
            String subId = presetMenu.getSubMainPageCompanyID();// 配置的企业id
            if (!StringUtil.isEmpty(subId)) {
                getInstructionPermission(subId);
            }
        }

    }

    private void setCustomTitle() {
        // The text name replaces the image title; the hideName title type then hides the text but
        // leaves its space in the layout.
        iv_title.setVisibility(View.GONE);
        community_name2.setVisibility(View.VISIBLE);
        if (null != presetMenu) {
            community_name2.setText(presetMenu.getmName());
        }
        // 自定义不显示标题文字
        if (null != portalTheme
            && "hideName".equalsIgnoreCase(portalTheme.getTopTitleType())) {
            community_name2.setVisibility(View.INVISIBLE);
        }
    }
}
