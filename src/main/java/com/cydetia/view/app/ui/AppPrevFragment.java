/*
 * Shows a community portal page in a web view and keeps it in step with the user's membership
 * status. processLogic sets the title, asks the community service for community details and calls
 * loadView, which requests the home page through portalService.loadHomePage and renders the
 * returned local HTML file. onStartFragment, pull-to-refresh and onForceRefresh go through
 * onForceLoadView, which reruns the same request and either re-renders, calls page JavaScript or
 * shows a status dialog. Both paths branch on the same response codes and read the person and
 * community IDs cached in DJCacheUtil. A static counter decides when a full image reload is pushed
 * to the page.
 */
package com.cydetia.view.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;

import java.io.File;

/**
 * Drives views and services inherited from AppBaseFragment (appView, the notify views, topbarView,
 * portalService, handler), which are used here as already initialised.
 */
public class AppPrevFragment extends AppBaseFragment {
    
    /**
     * Static, so the count is shared by every instance of this fragment; reloadPic increments it
     * and resets it to 0.
     */
    private static int clickCount = 0;
    
    @Override
    protected void setListener() {
        super.setListener();
        // Pulling down first asks the current page to reload its tab through JavaScript, then
        // reruns the home page request; onForceLoadView's callbacks call refreshFinish, which ends
        // the pull animation.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 调用JS触发刷新数据
                appView.loadUrl("javascript:web.reloadTabByIndex()");
                // 重新加载数据
                onForceLoadView(false);
            }
            
            // Pulling up to load more does nothing on this page.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
        
        // The top bar is only made visible when the layout provides one.
        if (topbarView != null) {
            topbarView.setVisibility(View.VISIBLE);
        }
        String mCommunityId = DJCacheUtil.readCommunityID();
        if ("72307681599581792244252".equals(mCommunityId)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) community_name2.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            // When the search switch resource is enabled, the title sits left of the search box;
            // otherwise it sits left of the scan button.
            if (Configuration.isSupport(mContext, R.string.canshowsearch_switch)) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_search);
            }
            else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.scan);
            }
            community_name2.setSingleLine(false);
            community_name2.setLayoutParams(layoutParams);
            community_name2.setTextSize(16);
        }
        else {
            // 左右边距按屏幕密度换算
            float density = this.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) community_name2.getLayoutParams();
            // For example, a density of 2.0 gives a margin of 80 pixels on each side; the cast
            // truncates any fraction.
            int margin = (int) (40 * density);
            layoutParams.setMargins(margin, 0, margin, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.scan);
            community_name2.setSingleLine(true);
            community_name2.setLayoutParams(layoutParams);
            community_name2.setTextSize(18);
        }
        // 点击重试
        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
            @Override
            public void onRetry() {
                // Keys and paths are built from the cached IDs: person "p1" and community "c9"
                // give versionKey "p1_", key "p1_c9" and the file "<portal
                // folder>/p1/p1_c9portal.html".
                String versionKey = DJCacheUtil.readPersonID() + "_";
                String key = DJCacheUtil.readPersonID() + "_" + DJCacheUtil.readCommunityID();
                String portalKey = key
                        + "portal.html";
                File personFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
                File portalFile = new File(personFolder, portalKey);
                // 单个服务器的版本号
                CacheAppData.remove(mContext, versionKey + "sourceVersion");
                // 每个小组的版本号
                DJCacheUtil.remove(key + "htmlVersion");
                if (personFolder.exists()) {
                    personFolder.delete();
                }
                if (portalFile.exists()) {
                    portalFile.delete();
                }
                // 重新加载页面
                loadView(false);
            }
        });
        
    }
    
    /**
     * The title is set from the cached name first; accessCommunity runs asynchronously and sets
     * the title again once fresh community details arrive, while loadView starts its own request
     * at the same time.
     */
    @Override
    protected void processLogic() {
        // 设置导航栏图标和标题
        setCustomTitle();
        // 访问小区
        accessCommunity();
        // 加载页面
        loadView(false);
        
    }
    
    @Override
    public void onClickEvent(View v) {
        super.onClickEvent(v);
        // The base class handles the click first; only the try-again button triggers a reload
        // here.
        if (v.getId() == R.id.button_try_again) {
            loadView(false);
        }
    }
    
    /**
     * 加载页面
     * 
     * @param forceLoad
     *            是否加载最新版本数据
     */
    public void loadView(boolean forceLoad) {
        // The progress view is shown and the error view hidden before the request; only the
        // failure paths in onSuccess and onError switch back to the error view.
        notifyView.setVisibility(View.VISIBLE);
        notifyProgressView.setVisibility(View.VISIBLE);
        notifyErrorView.setVisibility(View.INVISIBLE);
        // 拉取数据并渲染页面
        portalService.loadHomePage(DJCacheUtil.readCommunityID(), forceLoad, null,
                new DataCallbackHandler<Void, Integer, Response<String>>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 发送广播更新皮肤
                        Intent intent = new Intent();
                        // The "theme" broadcast is sent on every successful callback, whatever the
                        // response code, before any branch runs.
                        intent.setAction("theme");
                        mContext.sendBroadcast(intent);
                        
                        // isSuccess decides whether the error view is shown at the end; a null
                        // response or blank data sets it to false without checking any code.
                        boolean isSuccess = true;
                        if (response != null && StringUtil.isNotBlank(response.getData())) {
                            // 转为正式成员
                            if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(response.getCode())) {
                                // Confirming stores status 0 for this community and person, then
                                // returns to the main activity. The return skips the theme and
                                // title steps and the base onSuccess, so the progress view stays
                                // on screen behind the dialog.
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.visitor_in_prompt),
                                        mContext.getResources().getString(R.string.visitor_button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The key joins the IDs without a separator:
                                                // community "c9" and person "p1" give
                                                // "CStatus_c9p1".
                                                DJCacheUtil.keepInt(mContext,
                                                        "CStatus_"
                                                        + DJCacheUtil.readCommunityID()
                                                        + DJCacheUtil.readPersonID(),
                                                        0);
                                                mApplication.exitToMainActivity(mContext);
                                                dialog.dismiss();
                                            }
                                        }, null, null);
                                return;
                            }
                            // 游客退出
                            else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(response.getCode())) {
                                // Two buttons: one logs out, the other stores status 1 under the
                                // same CStatus key and returns to the main activity.
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.visitor_out_prompt),
                                        mContext.getResources().getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                            }
                                        },
                                        mContext.getResources().getString(R.string.visitor_button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DJCacheUtil.keepInt(mContext,
                                                        "CStatus_"
                                                        + DJCacheUtil.readCommunityID()
                                                        + DJCacheUtil.readPersonID(),
                                                        1);
                                                mApplication.exitToMainActivity(mContext);
                                                dialog.dismiss();
                                            }
                                        }
                                        );
                                return;
                            }
                            // 申请被拒绝
                            else if (Integer.valueOf(RESPONSE_CODE_TO_REFUSE).equals(response.getCode())) {
                                // The status is stored as 1 before the dialog appears. This branch
                                // has no return, so isSuccess stays true and the theme, title and
                                // base onSuccess steps below still run.
                                DJCacheUtil.keepStatusInt(mContext, 1);
                                // The message joins the refusal-reason label and the server's
                                // message; one button logs out, the other files a new join request
                                // for the cached community.
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.join_refused), mContext.getString(R.string.refused_reason)
                                                + response.getMsg(),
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
                                                VisitorCommunityUtil.doAddThisCommunity(mContext,
                                                        (GlobalApplication) mContext.getApplicationContext(),
                                                        DJCacheUtil.readCommunityID());
                                                dialog.dismiss();
                                            }
                                        });
                            }
                            // 社区被关闭
                            else if (Integer.valueOf(RESPONSE_CODE_TO_CLOSE).equals(response.getCode())) {
                                // Uses the server message when it has text, otherwise the built-in
                                // community-closed prompt; the only button logs out.
                                String msg = response.getMsg();
                                String content = msg;
                                if (StringUtil.isEmpty(msg)) {
                                    content = mContext.getResources().getString(R.string.community_close_prompt);
                                }
                                mActivity.showConfirmPrompt(
                                        content,
                                        mContext.getResources().getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                            }
                                        }, null, null);
                                return;
                            }
                            // 加载失败
                            else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(response.getCode())) {
                                // A failed code leaves the progress view and shows the error view
                                // through the check below.
                                isSuccess = false;
                            }
                            else {
                                // 读取url
                                // 加载页面
                                String sourceFolder = DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID();
                                File sourceFile = new File(sourceFolder, "success");
                                if (sourceFile.exists()) {
                                    // 读取文件路径
                                    try {
                                        File file = new File(response.getData());
                                        if (file.exists()) {
                                            // The whole file is read into memory and decoded as
                                            // UTF-8; any exception while reading it switches to
                                            // the error view.
                                            String htmlStr = new String(FileUtil.getBytes(file.getAbsolutePath()), "UTF-8");
                                            appView.loadDataWithBaseURL("file://" + file.getParent() + "/", htmlStr,
                                                    "text/html",
                                                    "UTF-8", null);
                                        }
                                        else {
                                            isSuccess = false;
                                        }
                                    } catch (Exception e) {
                                        isSuccess = false;
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    // Without the marker file, the person's cached source version
                                    // is removed ("p1_sourceVersion" for person "p1", the same key
                                    // the retry listener clears) and the error view is shown.
                                    CacheAppData.remove(mContext, DJCacheUtil.readPersonID() + "_sourceVersion");
                                    isSuccess = false;
                                }
                            }
                        }
                        else {
                            isSuccess = false;
                        }
                        // 加载失败,显示错误视图重试
                        if (!isSuccess) {
                            // The container stays visible with the progress view hidden and the
                            // error view shown, so the user can retry.
                            notifyView.setVisibility(View.VISIBLE);
                            notifyProgressView.setVisibility(View.INVISIBLE);
                            notifyErrorView.setVisibility(View.VISIBLE);
                        }
                        
                        // 如果切换皮肤，刷新当前页面皮肤
                        if (Configuration.isSupport(mContext, R.string.QiYu_switch)
                                && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                            SyQiYuManager.mSyQiYuManager.setTitleBackgroundColor(ThemeEngine.getInstance().getColor(
                                    "titleBackGroundColor", R.color.topbar_blue));
                        }
                        
                        // The title is re-read from the cache here, after the theme broadcast.
                        setCustomTitle();
                        super.onSuccess(response);
                    }
                    
                    @Override
                    public void onProgressUpdate(Integer... values) {
                        // Only the first progress value is used. Once the bar reads 100, message
                        // 10 is posted to the inherited handler after 1000 ms.
                        notifyProgressView.getProgressView().setProgress(values[0]);
                        if (notifyProgressView.getProgressView().getProgress() == 100) {
                            handler.sendEmptyMessageDelayed(10, 1000L);
                        }
                        super.onProgressUpdate(values);
                    }
                    
                    @Override
                    public void onError(AppException e) {
                        // A request error shows the error view with the progress view hidden, the
                        // same state as a failed response.
                        notifyView.setVisibility(View.VISIBLE);
                        notifyProgressView.setVisibility(View.INVISIBLE);
                        notifyErrorView.setVisibility(View.VISIBLE);
                        super.onError(e);
                    }
                    
                    @Override
                    public void onHandleFinal() {
                        super.onHandleFinal();
                    }
                });
    }
    
    @Override
    public void onForceRefresh() {
        onForceLoadView(false);
        super.onForceRefresh();
    }
    
    /**
     * 强制刷新数据
     * 
     * @param forceLoad
     *            是否使用最新版本
     */
    public void onForceLoadView(boolean forceLoad) {
        // Without a created web view this returns before touching any view or starting a request.
        if (appView == null) {
            return;
        }
        // Unlike loadView, this does not show the progress view, so the current page stays visible
        // while the request runs.
        notifyErrorView.setVisibility(View.INVISIBLE);
        appView.setVisibility(View.VISIBLE);
        // The same request as loadView, but the callbacks below update the page already shown
        // instead of always rendering a file.
        portalService.loadHomePage(DJCacheUtil.readCommunityID(), forceLoad, null,
                new DataCallbackHandler<Void, Integer, Response<String>>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The pull animation is finished first in both onSuccess and onError,
                        // whatever the response holds.
                        pullToRefreshLayout.refreshFinish(0);
                        if (response != null) {
                            // 发送广播更新皮肤
                            Intent intent = new Intent();
                            intent.setAction("theme");
                            mContext.sendBroadcast(intent);
                            // 更新门户页面
                            if (Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(response.getCode())) {
                                notifyView.setVisibility(View.VISIBLE);
                                notifyProgressView.setVisibility(View.VISIBLE);
                                if (StringUtil.isNotBlank(response.getData())) {
                                    try {
                                        File file = new File(response.getData());
                                        String htmlStr = new String(FileUtil.getBytes(file.getAbsolutePath()), "UTF-8");
                                        appView.loadDataWithBaseURL("file://" + file.getParent() + "/", htmlStr,
                                                "text/html",
                                                "UTF-8", null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 转为正式成员
                            else if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(response.getCode())) {
                                // Here the first button slot is left null and the confirm action
                                // sits in the second slot; confirming stores status 0 and returns
                                // to the main activity.
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.visitor_in_prompt),
                                        null,
                                        null,
                                        mContext.getResources().getString(R.string.visitor_button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DJCacheUtil.keepInt(mContext,
                                                        "CStatus_"
                                                        + DJCacheUtil.readCommunityID()
                                                        + DJCacheUtil.readPersonID(),
                                                        0);
                                                mApplication.exitToMainActivity(mContext);
                                                dialog.dismiss();
                                            }
                                        }
                                        );
                            }
                            // 游客退出
                            else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(response.getCode())) {
                                // Same choices as in loadView: log out, or store status 1 and
                                // return to the main activity.
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.visitor_out_prompt),
                                        mContext.getResources().getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                            }
                                        },
                                        mContext.getResources().getString(R.string.visitor_button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DJCacheUtil.keepInt(mContext,
                                                        "CStatus_"
                                                        + DJCacheUtil.readCommunityID()
                                                        + DJCacheUtil.readPersonID(),
                                                        1);
                                                mApplication.exitToMainActivity(mContext);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                            // 申请被拒绝
                            else if (Integer.valueOf(RESPONSE_CODE_TO_REFUSE).equals(response.getCode())) {
                                // The refused status is stored before the dialog, as in loadView;
                                // the buttons log out or reapply to the cached community.
                                DJCacheUtil.keepStatusInt(mContext, 1);
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.join_refused), mContext
                                                .getString(R.string.refused_reason) + response.getMsg(),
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
                                                VisitorCommunityUtil.doAddThisCommunity(mContext,
                                                        (GlobalApplication) mContext.getApplicationContext(),
                                                        DJCacheUtil.readCommunityID());
                                                dialog.dismiss();
                                            }
                                        });
                            }
                            // 社区被关闭
                            else if (Integer.valueOf(RESPONSE_CODE_TO_CLOSE).equals(response.getCode())) {
                                // Falls back to the built-in closed-community prompt when the
                                // server sends no message.
                                String msg = response.getMsg();
                                String content = msg;
                                if (StringUtil.isEmpty(msg)) {
                                    content = mContext.getResources().getString(R.string.community_close_prompt);
                                }
                                mActivity.showConfirmPrompt(
                                        content,
                                        mContext.getResources().getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                            }
                                        }, null, null);
                            }
                            // 加载失败
                            else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(response.getCode())) {
                                // On a failed code the page keeps its last content and the error
                                // view is shown over it.
                                notifyView.setVisibility(View.VISIBLE);
                                notifyProgressView.setVisibility(View.INVISIBLE);
                                notifyErrorView.setVisibility(View.VISIBLE);
                            }
                            else {
                                // Any other code keeps the loaded page and asks it to refresh its
                                // data through JavaScript, then may trigger a full image reload.
                                appView.loadUrl("javascript:web.refreshData();");
                                reloadPic();
                            }
                        }
                        else {
                            // 调用JS刷新数据
                            appView.loadUrl("javascript:web.refreshData();");
                            reloadPic();
                        }
                        
                        // Runs after every branch, so the title follows any theme or name change
                        // brought by the response.
                        setCustomTitle();
                        super.onSuccess(response);
                    }
                    
                    @Override
                    public void onError(AppException e) {
                        // Errors also end the pull animation before the error view is shown.
                        pullToRefreshLayout.refreshFinish(0);
                        notifyView.setVisibility(View.VISIBLE);
                        notifyProgressView.setVisibility(View.INVISIBLE);
                        notifyErrorView.setVisibility(View.VISIBLE);
                        super.onError(e);
                    }
                });
    }
    
    private void reloadPic() {
        // Fires on every seventh call: calls one to six raise the count from 0 to 6, and the
        // seventh sees 6 > 5, runs web.initPic() and resets the count to 0.
        if ( clickCount > 5 ) {
            appView.loadUrl("javascript:web.initPic();");
            clickCount = 0;
        } else {
            clickCount++;
        }
    }
    
    @Override
    public void onStartFragment() {
    
        // A curStatus of -1 skips the check. Otherwise, if the cached status has changed since it
        // was recorded, the new value is kept, the app is closed and MainActivity is restarted.
        if (curStatus != -1 && curStatus != DJCacheUtil.readStatusInt(mContext)) {
            curStatus = DJCacheUtil.readStatusInt(mContext);
            if (mApplication != null) {
                // The status extras of the current activity's intent (-1 and null when absent) are
                // passed on to the new MainActivity.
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
        // Every start of the fragment reloads the page, whether or not a restart was triggered
        // above.
        onForceRefresh();
        super.onStartFragment();
    }
    
    @Override
    public void onStopFragment() {
        super.onStopFragment();
    }
    
    /**
     * 网络访问社区
     */
    private void accessCommunity() {
        // The service is called with the mCommunityID field, not the cached community ID that
        // loadView uses.
        ServiceFactory.getCommunityService(mContext).accessCommunity(DJCacheUtil.readPersonID(), mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, MCommunity>() {
                    @Override
                    public void onSuccess(MCommunity community) {
                        if (community != null) {
                            // The community's name and short link are cached for setCustomTitle
                            // and other readers.
                            mCommunityName = community.getcName();
                            // 缓存小区名称和logo
                            DJCacheUtil.keep("communityName", mCommunityName);
                            DJCacheUtil.keep("communityShortChain", community.getShortChain());
                            // When a logo was cached before and the new one differs, the
                            // community's stored avatar and QR code images are deleted. An empty
                            // cache skips the deletion, so the first logo stored does not remove
                            // anything.
                            if (StringUtil.isNotBlank(DJCacheUtil.read("communityLogo"))
                                    && !DJCacheUtil.read("communityLogo").equals(community.getLogo())) {
                                AvatarUtil.deleteCommunityAvatar(mContext, mCommunityID);
                                // 删除手机二维码logo
                                AvatarUtil.deleteCommunityQrCode(mContext, mCommunityID);
                            }
                            DJCacheUtil.keep("communityLogo", community.getLogo());
                            setCustomTitle();
                            
                            // A missing contact-set type defaults to OPENED, so a type is stored
                            // under "ContactSetType_" plus the community ID for every community
                            // returned.
                            if (community.getContactSetType() == null) {
                                community.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
                            }
                            DJCacheUtil.keepInt(mContext, "ContactSetType_" + community.getcID(),
                                    community.getContactSetType());
                        }
                        // The base handler is called even when the service returns no community.
                        super.onSuccess(community);
                    }
                });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 528 is acted on. If the cached community still
        // equals this fragment's mCommunityID, nothing happens; otherwise the app returns to the
        // main activity.
        switch (requestCode) {
        case 0:
            if (resultCode == 528) {
                if (mCommunityID.equals(DJCacheUtil.readCommunityID())) {
                    return;
                }
                // The hosting activity is cast to MainActivity here, so this path needs the
                // fragment to be hosted there.
                mApplication.exitToMainActivity((MainActivity) mActivity);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        NormalUtils.setPortalBg(rl_app_bg);
        // 标题背景
        topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
                R.color.topbar_blue));
        if (topbarView.getBackground() != null) {
            // Theme opacity is a percentage, with 100 passed as the fallback value, mapped to
            // 0..255 with integer division: 50 gives 50 * 255 / 100 = 127, and 100 gives 255.
            topbarView.getBackground().setAlpha(
                    NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"), 100)
                            * 255 / 100);
        }
        String url = null;
        // 标题背景图
        if ("customImg".equalsIgnoreCase(ThemeEngine.getInstance().getProperties("topStyleType"))) {
            url = ThemeEngine.getInstance().getProperties("titleImgUrl");
        }
        Glide.with(this).load(url).into(topbarBgView);
        
        // The web view's background gets the same opacity as the title bar, when it has a
        // background.
        if (appView.getBackground() != null) {
            appView.getBackground().setAlpha(
                    NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"), 100)
                            * 255 / 100);
        }
        
    }
    
    private void setCustomTitle() {
        // 默认小区名称
        iv_title.setVisibility(View.GONE);
        community_name2.setVisibility(View.VISIBLE);
        String communityName = DJCacheUtil.read("communityName");
        String topTitleType = ThemeEngine.getInstance().getProperties("topTitleType");
        // 配置名称
        if ("customizeName".equalsIgnoreCase(topTitleType)) {
            String titleName = ThemeEngine.getInstance().getProperties("titleName");
            // A configured name that is null or empty falls back to the cached community name.
            if (titleName == null || "".equals(titleName)) {
                titleName = communityName;
            }
            community_name2.setText(titleName);
        }
        // 配置隐藏
        else if ("hideName".equalsIgnoreCase(topTitleType)) {
            // INVISIBLE rather than GONE, so the hidden title keeps its space in the top bar
            // layout.
            community_name2.setVisibility(View.INVISIBLE);
        }
        // 默认名称
        else {
            // Any other or missing title type shows the cached community name, which may be null
            // before accessCommunity has stored one.
            community_name2.setText(communityName);
        }
    }
}
