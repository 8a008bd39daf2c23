/*
 * Shows one feed item's detail as a web page in a WebView, with a native bottom bar for
 * commenting, favoriting and praising that appears once the feed model is known. The feed model
 * comes from the launching intent or is fetched by ID, and its community ID is replaced by the
 * "subMainPageCompanyID" argument when that argument is present. Each bar action first passes a
 * login check and then a check on the sub-community status held in DJCacheUtil. Two JavaScript
 * bridges, "injs" and "dj", let the page hand back share data and open native lists, and a
 * receiver asks the page to refresh its comments. Changes made during the visit are collected in
 * broadcastTypeList and sent as one "feed" broadcast from onDestroy.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.FeedMessageContent;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.BaseX5WebFragment;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推送详情页
 */
public class PushDetailFragment extends BaseX5WebFragment implements ShareUtils.IShare {

    /**
     * Log tag used when the page calls setNavigationTitle on the "dj" bridge.
     */
    public static String TAG = "PushDetailFragment";

    /**
     * Collects event types during the visit: "feed_praise", "feed_favorite",
     * "feed_favorite_cancel", "feed_delete" and "feed_browse". exit sends them in one "feed"
     * broadcast, and sends nothing while the list is empty. "feed_praise" is added on every praise
     * tap, so the list can hold it more than once.
     */
    private List<String> broadcastTypeList = new ArrayList<String>();
    /**
     * Null until processLogic reads it from the intent or getFeed returns it. Comment, favorite,
     * read-list, comment-list and tipoff actions return early while it is null.
     */
    private MFeed mFeed;
    /**
     * Community used to build the page URL and to call the feed, favorite and praise services. The
     * "dj" bridge handlers also compare it with the page's community and call equals on it, so it
     * must be set before the page can call them.
     */
    private String communityID;
    private FeedService feedService;
    private CommentReceiver commentReceiver;

    /**
     * Two alternative bottom bars. setupFeed shows bottom when the feed allows comments and shows
     * bottom2 otherwise, never both.
     */
    private View bottom;
    private View bottom2;
    private View push_content;

    /**
     * Kept INVISIBLE from findView until onPageFinished, while web_pb shows progress instead.
     */
    private WebView web_wv;
    private View web_error;
    private ProgressBar web_pb;
    private TextView bottom_comment_text;
    private IconView bottom_fav_icon;
    private IconView bottom_praise_icon;

    /**
     * Counterparts of the first bar's icons inside bottom2. Every color change on the first icons
     * is repeated here, so both bars show the same state.
     */
    private IconView bottom_fav_icon2;
    private IconView bottom_praise_icon2;
    private LinearLayout bottom_fav_ll2;
    private LinearLayout bottom_praise_ll2;

    private String mFeedID;
    /**
     * Set from the page's description meta tag through the "injs" bridge after each page load.
     */
    private String webDesc;
    /**
     * Set from the document title that the WebChromeClient receives.
     */
    private String webTitle;
    private String webUrl;
    /**
     * Set true at the first onPageFinished and never reset here. The DefaultWebViewClient reads it
     * through the listener's isLoadFinished.
     */
    private boolean isLoadFinished = false;
    private TopicPreset mTopicPreset;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers the receiver on mContext for the "comment" and "feed" actions, and onDestroy
        // unregisters it. The fragment also sends "feed" broadcasts itself, from the praise
        // rollback and from exit, so its own receiver gets them. The receiver ignores them unless
        // the type list holds "comment_delete".
        feedService = ServiceFactory.getFeedService(mContext);
        commentReceiver = new CommentReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("comment");
        intent.addAction("feed");
        mContext.registerReceiver(commentReceiver, intent);
    }

    @Override
    protected void findView() {
        bottom = findViewById(com.umeng.cconfig.R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        push_content = findViewById(R.id.push_content);
        web_wv = (WebView) findViewById(R.id.webView);
        web_error = push_content.findViewById(R.id.webErrorView);
        // Returning true consumes every touch on the error view, so taps on it never reach the
        // WebView underneath.
        web_error.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        web_pb = (ProgressBar) findViewById(R.id.webProgressView);
        // Hidden so the half-loaded page is not seen. onPageFinished makes it visible and hides
        // the progress bar.
        web_wv.setVisibility(View.INVISIBLE);
        bottom_comment_text = (TextView) findViewById(R.id.bottom_comment_text);
        bottom_fav_icon = (IconView) findViewById(R.id.bottom_fav_icon);
        bottom_praise_icon = (IconView) findViewById(R.id.bottom_praise_icon);
        
        bottom_fav_icon2 = (IconView) findViewById(R.id.bottom_fav_icon2);
        bottom_praise_icon2 = (IconView) findViewById(R.id.bottom_praise_icon2);
        bottom_fav_ll2 = (LinearLayout) findViewById(R.id.bottom_fav_ll2);
        bottom_praise_ll2 = (LinearLayout) findViewById(R.id.bottom_praise_ll2);
                
    }

    @Override
    protected void setListener() {
        // Only the comment text gets a listener here. The favorite and praise controls get theirs
        // in setupFeed and setPraise once a feed exists, so taps on them before the feed loads do
        // nothing.
        bottom_comment_text.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        // Layout that holds the WebView, its error and progress views, and both bottom bars.
        return R.layout.activity_push_detail;
    }

    @Override
    public void onClickEvent(View v) {
        // Read on every tap, so getArguments must be non-null whenever a bar control is clicked.
        Bundle bundle = getArguments();
        final String subMainPageCompanyID = bundle.getString("subMainPageCompanyID");
        int viewId = v.getId();
        // Each action passes the same gate. A missing token prompts a login. Without a
        // sub-community ID, the action runs only when isVisitorNeedAccess returns false. With one,
        // the cached "sub_main_status" decides what happens.
        if (viewId == R.id.bottom_comment_text) {
            if (DJCacheUtil.readToken() == null) {
                VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
            } else if (StringUtil.isEmpty(subMainPageCompanyID)) {
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                    if (mFeed == null) {
                        return;
                    }
                    Intent comment = new Intent(mContext, CommentActivity.class);
                    comment.putExtra("CATEGORY", 0);
                    // CATEGORY 0 together with the feed model is all that CommentActivity receives
                    // on this path.
                    comment.putExtra("mFeed", mFeed);
                    mContext.startActivity(comment);
                }
            } else {
                // Only the values "0" to "3" are handled, and any other cached value makes the tap
                // do nothing. An empty value shows a wait message and starts getSubMainStatus,
                // which caches the status in the background. The user must then tap again for it
                // to take effect.
                String status = DJCacheUtil.read("sub_main_status");
                if (StringUtil.isEmpty(status)) {
                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
                    getSubMainStatus(subMainPageCompanyID);
                } else if ("0".equals(status)) {
                    if (mFeed == null) {
                        return;
                    }
                    Intent comment = new Intent(mContext, CommentActivity.class);
                    comment.putExtra("CATEGORY", 0);
                    comment.putExtra("mFeed", mFeed);
                    // On the sub-community path, the comment screen also gets a PresetMenu that
                    // carries the sub-community ID.
                    PresetMenu menu = new PresetMenu();
                    menu.setSubMainPageCompanyID(subMainPageCompanyID);
                    comment.putExtra("presetMenu", menu);
                    mContext.startActivity(comment);
                } else if ("1".equals(status)) {
                    // Status "1" opens the join dialog for the sub-community instead of the
                    // comment screen.
                    VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(),
                            subMainPageCompanyID);
                } else if ("2".equals(status)) {
                    ((BaseActivity) getActivity())
                            .showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
                                        }
                                    }, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                } else if (status.equals("3")) {
                    // The cached status is rewritten from "3" to "1" before the refusal alert. The
                    // next tap therefore takes the "1" branch and opens the join dialog directly.
                    DJCacheUtil.keep("sub_main_status", "1");
                    String refuseReason = DJCacheUtil.read("sub_main_refuse");
                    // The refusal text is the cached "sub_main_refuse" value that getSubMainStatus
                    // stored next to the status.
                    DialogUtil.showAlert(mContext, ResourceUtils.getString(R.string.join_refused), mContext.getString(R.string.refused_reason) + refuseReason,
                            mContext.getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NormalUtils.doLogout(mContext, mApplication, false);
                                    dialog.dismiss();
                                }
                            }, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(),
                                            subMainPageCompanyID);
                                }
                            }, false);
                }
            }
        } else if (viewId == R.id.bottom_fav_icon || viewId == R.id.bottom_fav_ll2) {
            if (DJCacheUtil.readToken() == null) {
                VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
            } else if (StringUtil.isEmpty(subMainPageCompanyID)) {
                // onFavorite returns by itself when the feed is not loaded yet, so it needs no
                // null check here.
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext))
                    onFavorite();
            } else {
                String status = DJCacheUtil.read("sub_main_status");
                if (StringUtil.isEmpty(status)) {
                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
                    getSubMainStatus(subMainPageCompanyID);
                } else if ("0".equals(status)) {
                    onFavorite();
                } else if ("1".equals(status)) {
                    VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(),
                            subMainPageCompanyID);
                } else if ("2".equals(status)) {
                    ((BaseActivity) getActivity())
                            .showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
                                        }
                                    }, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                } else if (status.equals("3")) {
                    DJCacheUtil.keep("sub_main_status", "1");
                    String refuseReason = DJCacheUtil.read("sub_main_refuse");
                    DialogUtil.showAlert(mContext, ResourceUtils.getString(R.string.join_refused), mContext.getString(R.string.refused_reason) + refuseReason,
                            mContext.getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NormalUtils.doLogout(mContext, mApplication, false);
                                    dialog.dismiss();
                                }
                            }, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(),
                                            subMainPageCompanyID);
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * Asks the page to reload its comment section by running web.refreshComment(). This happens on
     * a "comment" broadcast whose String type is "message_send_success", or on a "feed" broadcast
     * whose List type holds "comment_delete". The same extra key carries a String on one action
     * and a List on the other.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("comment".equals(action)) {
                String type = intent.getStringExtra("type");
                if ("message_send_success".equals(type)) {
                    web_wv.loadUrl("javascript:web.refreshComment();", null);
                }
            } else if ("feed".equals(action)) {
                // Unchecked cast: senders of "feed" must put a List<String> under "type", which
                // exit and the praise rollback do.
                List<String> type = (List<String>) intent.getSerializableExtra("type");
                if (type != null && type.contains("comment_delete")) {
                    web_wv.loadUrl("javascript:web.refreshComment();", null);
                }
            }
        }
    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
    }

    @Override
    protected void processLogic() {
        // The feed comes either fully from the intent's "mFeed" or, failing that, as a "feedID"
        // that getFeed resolves asynchronously.
        Intent intent = mActivity.getIntent();
        mFeed = (MFeed) intent.getSerializableExtra("mFeed");
        if (mFeed != null) {
            mFeedID = mFeed.getFeedID();
            communityID = mFeed.getCommunityID();
            // With a ready feed, the bottom bar is set up at once and no fetch is made.
            setupFeed();
        } else {
            mFeedID = intent.getStringExtra("feedID");
            communityID = DJCacheUtil.readCommunityID();

            // from显示分社里面的信息，subMainPageCompanyID存在
            final String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
            if (StringUtil.isNotEmpty(subMainPageCompanyID))
                communityID = subMainPageCompanyID;
            getFeed();
        }

        // from显示分社里面的信息，subMainPageCompanyID存在
        final String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
        if (StringUtil.isNotEmpty(subMainPageCompanyID))
            communityID = subMainPageCompanyID;
        // webUrl must be set before settingWebView, which passes it to DefaultWebViewClient.
        webUrl = Configuration.getRichFeedDetailUrl(mContext, mFeedID,
                communityID);
        // The WebView is configured before its first load, so the user agent, bridges and client
        // apply to that load.
        settingWebView();
        web_wv.loadUrl(webUrl + "&inApp=true", null);
    }

    /**
     * Fetches the feed by mFeedID and communityID, then sets up the bar from it. Failures are left
     * to DefaultDataCallbackHandler, and the bar keeps its layout state. The retry button on the
     * web error view also calls this method.
     */
    public void getFeed() {
        ServiceFactory.getFeedService(mContext).getFeed(mFeedID, communityID, new DefaultDataCallbackHandler<Void, Void, MFeed>() {
            @Override
            public void onSuccess(MFeed feed) {
                mFeed = feed;
                setupFeed();
            }
        });
    }

    /**
     * A null feed hides only the first bar. With a feed, isCanComment picks which bar shows, for
     * example false shows bottom2 and hides bottom. The favorite color follows collStatus, and
     * setPraise sets up the praise controls.
     */
    private void setupFeed() {
        if (mFeed == null) {
            bottom.setVisibility(View.GONE);
        } else {
            if (mFeed.isCanComment()) {
                bottom_comment_text.setText(mContext.getResources().getString(R.string.hint_input_tocomment));
                bottom_comment_text.setEnabled(true);
                bottom.setVisibility(View.VISIBLE);
                bottom2.setVisibility(View.GONE);
            } else {
            	bottom2.setVisibility(View.VISIBLE);
            	bottom.setVisibility(View.GONE);
            }
            // The favorite listeners are attached only here, so they exist only once a feed has
            // been set up.
            bottom_comment_text.setOnClickListener(this);
            bottom_fav_icon.setOnClickListener(this);
            bottom_fav_ll2.setOnClickListener(this);

            // collStatus is an Integer. The null check avoids an unboxing exception, and a null
            // value counts as not collected and gets the gray color.
            if (mFeed.getCollStatus() != null && mFeed.getCollStatus() == 1) {
                bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
                bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_ff8833));
            } else {
                bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
                bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_666666));
            }
            setPraise(mFeed);
        }
    }

    /**
     * setDisplayZoomControls first appeared in API level 11, which the TargetApi annotation
     * declares for lint.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hiddenZoomControls(WebSettings settings) {
        settings.setDisplayZoomControls(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebView() {
        // Enables zoom and JavaScript and extends the user agent. It registers the "injs" and "dj"
        // bridges, a download handler, the web client with its load and retry hooks, and a chrome
        // client that records the title.
        WebSettings settings = web_wv.getSettings();

        // 设置支持缩放
        settings.setSupportZoom(true);
        // Built-in zoom together with a wide viewport lets the page be pinch-zoomed and laid out
        // at its own viewport width.
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // JavaScript is required by both bridges and by every "javascript:" URL this fragment
        // loads, including the comment refresh and the praise sync.
        settings.setJavaScriptEnabled(true);
        
        // Appends the app's WebViewUserAgent text to the default user agent rather than replacing
        // it, so the server still sees the standard browser part.
        StringBuilder builder = new StringBuilder(settings.getUserAgentString());
        builder.append(new WebViewUserAgent(mContext));
        settings.setUserAgentString(builder.toString());

        web_wv.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView. The URL is handed to an ACTION_VIEW
                // intent so another app opens it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // The "injs" bridge is what the scripts in onPageFinished call back into. They run after
        // every page load, so both fields are refreshed for each page.
        web_wv.addJavascriptInterface(new DefaultInJavaScript(mActivity) {
            @SuppressWarnings({"static-access", "unused"})
            @JavascriptInterface
            public void getWebDesc(String desc) {
                webDesc = desc;
            }

            @SuppressWarnings({"static-access", "unused"})
            @JavascriptInterface
            public void getWebParam(String cydetiaAppParamJson) {
                // Only a DetailActivity host has the ShareUtils that receives the parsed share
                // parameters. An empty string, which the page script sends on any error, clears
                // them.
                if (mActivity instanceof DetailActivity) {
                    if (StringUtil.isNotEmpty(cydetiaAppParamJson)) {
                        WebViewCydeTiaParam cydetiaParam = JSONUtil.parseJSON(cydetiaAppParamJson, WebViewCydeTiaParam.class);
                        ((DetailActivity) mActivity).getShareUtils().webParam = cydetiaParam;
                    } else {
                        ((DetailActivity) mActivity).getShareUtils().webParam = null;
                    }
                }
            }
        }, "injs");
        // The "dj" bridge lets the page open native screens. Its setNavigationTitle override only
        // logs, so the page cannot change the native title.
        web_wv.addJavascriptInterface(new DJJavascriptImplOriginal(mActivity, web_wv) {

            @Override
            public void setNavigationTitle(String title) {
                Logger.D(TAG, "setNavigationTitle");
            }

            @Override
            @JavascriptInterface
            public void showReadListIn(JSFeedParam jsFeedParam) {
                // A screen opens only when the page's community matches communityID, so requests
                // that carry another community are ignored.
                if (communityID.equals(jsFeedParam.getCommunityID())) {
                    if (mFeed != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FeedReadActionActivity.class);
                        intent.putExtra("feed", mFeed);
                        startActivity(intent);
                    }
                }
            }

            @Override
            @JavascriptInterface
            public void showPraiseListIn(JSFeedParam jsFeedParam) {
                // The praise list gets the feed ID from the page. It also gets the person list and
                // count from the local feed model when that model has a praise object.
                if (communityID.equals(jsFeedParam.getCommunityID())) {
                    if (jsFeedParam != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PraisePersonListActivity.class);
                        intent.putExtra("feedID", jsFeedParam.getFeedID());
                        if (mFeed != null && mFeed.getPraise() != null) {
                            // Intent extras need a Serializable, so the person list is cast. The
                            // object behind it must really be serializable, or the cast throws.
                            intent.putExtra("personList", (Serializable) mFeed.getPraise().getPersonList());
                            intent.putExtra("praiseCount", mFeed.getPraise().getCount());
                        }
                        startActivity(intent);
                    }
                }
            }

            @Override
            @JavascriptInterface
            public void showCommentListIn(JSFeedParam jsFeedParam) {
                // Opens the native comment list for the loaded feed, and does nothing while the
                // feed is still null.
                if (communityID.equals(jsFeedParam.getCommunityID())) {
                    if (mFeed != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, CommentListActivity.class);
                        intent.putExtra("mFeed", mFeed);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void setupSupportMethod() {
                Set<String> methodSet = new HashSet<String>();
                methodSet.add("showCommentList");
                methodSet.add("showPraiseList");
                methodSet.add("showReadList");
                addSupportMethods(methodSet);
            }
        }, "dj");

        // The client gets the WebView, the start URL, the error view and a listener. The listener
        // leaves back navigation empty, opens new-tab links in WebActivity and reports whether the
        // first load has finished.
        DefaultWebViewClient webViewClient = new DefaultWebViewClient(web_wv, webUrl, true, new DefaultWebViewClient.IWebClientListener() {

            @Override
            public void windowGoBack() {
            }

            @Override
            public void onOpenUrlWithNewTab(String url) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);
            }

            @Override
            public boolean isLoadFinished() {
                return isLoadFinished;
            }
        }, web_error,mContext) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing the share parameters on every page start means the previous page's
                // values are never reused. The script in onPageFinished fills them again for the
                // new page.
                web_pb.setVisibility(View.VISIBLE);
                if (mActivity instanceof DetailActivity) {
                    ((DetailActivity) mActivity).getShareUtils().webParam = null;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only after the first finished load does the WebView become visible, and the flag
                // tells the client that loading has completed.
                isLoadFinished = true;

                web_wv.setVisibility(View.VISIBLE);
                web_pb.setVisibility(View.GONE);

                // Runs after the page loads: reads the page's description meta tag and its
                // cydetiaAppParamJson element into native fields through the "injs" bridge. The
                // try/catch sends '' when the element is missing, which clears the share
                // parameter.
                web_wv.loadUrl("javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}catch(e){window.injs.getWebDesc('');}", null);

                web_wv.loadUrl("javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}catch(e){window.injs.getWebParam('');}", null);
                // The super call comes after the two scripts are queued, so the base client's
                // finish handling runs last.
                super.onPageFinished(view, url);
            }
        };

        web_wv.setWebViewClient(webViewClient);

        // Retry only fetches the feed model again through getFeed. Any reload of the page itself
        // is left to DefaultWebViewClient.
        webViewClient.setRetryClickListener(new DefaultWebViewClient.IRetryClickListener() {
            @Override
            public void onRetryClicked() {
                getFeed();
            }
        });
        
        web_wv.setWebChromeClient(new WebChromeClient() {
        	
        	@Override
        	public void onReceivedTitle(WebView view, String title) {
        		// The page's title is only stored here and is not pushed to any view in this
        		// class.
        		webTitle = title;
        		super.onReceivedTitle(view, title);
        	}
        });
    }

    /**
     * Handles praise taps for one MFeed instance. setPraise creates a new pair of these each time
     * it runs, and all of them point at the same feed object, so the toggled state is shared.
     */
    class POnClickListener implements View.OnClickListener {

        private MFeed feed;

        public POnClickListener(MFeed mFeed) {
            feed = mFeed;
        }

        @Override
        public void onClick(View v) {
            final Bundle bundle = PushDetailFragment.this.getArguments();
            // The praise gate matches the comment and favorite gates and ends in doPraise.
            final String subMainPageCompanyID = bundle.getString("subMainPageCompanyID");
            if (DJCacheUtil.readToken() == null) {
                VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
            } else if (StringUtil.isEmpty(subMainPageCompanyID)) {
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext))
                    doPraise();
            } else {
                String status = DJCacheUtil.read("sub_main_status");
                if (StringUtil.isEmpty(status)) {
                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
                    getSubMainStatus(subMainPageCompanyID);
                } else if ("0".equals(status)) {
                    doPraise();
                } else if ("1".equals(status)) {
                    VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(),
                            subMainPageCompanyID);
                } else if ("2".equals(status)) {
                    ((BaseActivity) getActivity())
                            .showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
                                        }
                                    }, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                } else if (status.equals("3")) {
                    DJCacheUtil.keep("sub_main_status", "1");
                    String refuseReason = DJCacheUtil.read("sub_main_refuse");
                    DialogUtil.showAlert(mContext, ResourceUtils.getString(R.string.join_refused), mContext.getString(R.string.refused_reason) + refuseReason,
                            mContext.getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NormalUtils.doLogout(mContext, mApplication, false);
                                    dialog.dismiss();
                                }
                            }, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(),
                                            subMainPageCompanyID);
                                }
                            }, false);
                }
            }
        }

        /**
         * Updates the UI first, then calls the server and rolls back on error. Example: a count of
         * 5 with operated false becomes 6 with operated true, and the user is inserted at index 0.
         * insertPraise succeeding runs web.feedPraise(1), and failing restores 5 and false and
         * removes index 0. Unpraising from 6 gives 5, removes the user's entry and calls
         * deletePraise, whose error path puts back 6 and the entry.
         */
        private void doPraise() {
            // Without a praise object the tap only shows a message and changes nothing.
            if (feed.getPraise() == null) {
                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_no_praise));
                return;
            }

            // The new state is the inverse of the current one, and the count moves by exactly one
            // in the matching direction.
            boolean praised = !feed.getPraise().isOperated();
            feed.getPraise().setOperated(praised);
            feed.getPraise().setCount(praised ? feed.getPraise().getCount() + 1 : feed.getPraise().getCount() - 1);
            if (praised) {
                MActionPerson person = new MActionPerson();
                person.setPersonID(DJCacheUtil.readPersonID());
                person.setPersonName(DJCacheUtil.read("personName"));
                if (feed.getPraise().getPersonList() == null) {
                    feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
                }
                // The user goes to the front of the list because the insert-error rollback removes
                // index 0.
                feed.getPraise().getPersonList().add(0, person);
            } else if (feed.getPraise().getPersonList() != null) {
                for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
                    MActionPerson praisePerson = feed.getPraise().getPersonList().get(i);
                    // Entries are matched on the cached person ID, and only the first match is
                    // removed.
                    if (praisePerson != null && DJCacheUtil.readPersonID().equals(praisePerson.getPersonID())) {
                        feed.getPraise().getPersonList().remove(i);
                        break;
                    }
                }
            }
            // Recorded so that exit tells other screens the praise changed. A praise followed by
            // an unpraise adds the entry twice.
            broadcastTypeList.add("feed_praise");
            // Redraws both praise icons and attaches new listeners to them.
            setPraise(feed);

            if (praised) {
                // The analytics event is logged only when praising, not when unpraising.
                MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
                feedService.insertPraise(feed.getFeedID(), communityID, new DataCallbackHandler<Void, Void, Void>() {
                    @Override
                    public void onSuccess(Void voidResult) {
                        super.onSuccess(voidResult);
                        // Moves the page's own praise display up by one after the server accepts
                        // the change.
                        web_wv.loadUrl("javascript:web.feedPraise(1);", null);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        // Undoes the optimistic praise: the count goes back down by one, operated
                        // becomes false and the front entry is removed.
                        feed.getPraise().setCount(feed.getPraise().getCount() - 1);
                        feed.getPraise().setOperated(false);
                        if (feed.getPraise().getPersonList() != null && !feed.getPraise().getPersonList().isEmpty()) {
                            feed.getPraise().getPersonList().remove(0);
                        }
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> type = new ArrayList<String>();
                        type.add("feed_praise");
                        intent.putExtra("type", (Serializable) type);
                        intent.putExtra("feed", feed);
                        // Sends the rolled-back feed on "feed" with type "feed_praise" so that
                        // other screens redraw. This fragment's own receiver ignores it.
                        mContext.sendBroadcast(intent);

                        setPraise(feed);

                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_praise_failed));
                    }
                });
            } else {
                feedService.deletePraise(feed.getFeedID(), communityID, new DataCallbackHandler<Void, Void, Void>() {
                    @Override
                    public void onSuccess(Void voidResult) {
                        super.onSuccess(voidResult);
                        // Moves the page's praise display down by one after the server accepts the
                        // removal.
                        web_wv.loadUrl("javascript:web.feedPraise(-1);", null);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        // Undoes the optimistic unpraise: the count goes back up by one and the
                        // user is put back at the front of the list.
                        feed.getPraise().setCount(feed.getPraise().getCount() + 1);
                        feed.getPraise().setOperated(true);
                        MActionPerson person = new MActionPerson();
                        person.setPersonID(DJCacheUtil.readPersonID());
                        person.setPersonName(DJCacheUtil.read("personName"));
                        if (feed.getPraise().getPersonList() == null) {
                            feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
                        }
                        feed.getPraise().getPersonList().add(0, person);
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> type = new ArrayList<String>();
                        type.add("feed_praise");
                        intent.putExtra("type", (Serializable) type);
                        intent.putExtra("feed", feed);
                        mContext.sendBroadcast(intent);

                        setPraise(feed);

                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_praise_failed));
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the feed has no praise object, which leaves the praise icons without
     * listeners. Otherwise it attaches fresh listeners and colors both icons with skinManager
     * according to isOperated.
     */
    private void setPraise(MFeed feed) {
        MFeedAction praise = feed.getPraise();
        if (praise != null) {
            bottom_praise_icon.setOnClickListener(new POnClickListener(feed));
            bottom_praise_ll2.setOnClickListener(new POnClickListener(feed));
            if (praise.isOperated()) {
                bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
                bottom_praise_icon2.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
            } else {
                bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
                bottom_praise_icon2.setTextColor(skinManager.getColorValue(R.color.color_666666));
            }
        }
    }

    /**
     * Sends one "feed" broadcast with the collected type list and the current feed. For example, a
     * praise followed by a favorite sends ["feed_praise", "feed_favorite"]. It adds "feed_browse"
     * when the cached display type equals the browse constant, whose default is the visit
     * constant. Nothing is sent while the list is empty.
     */
    public void exit() {
        Integer visitDisplay = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT.intValue());
        if (BaseConstant.MOBILE_SHOW_TYPE_BROWSE.equals(visitDisplay))
            broadcastTypeList.add("feed_browse");

        if (!broadcastTypeList.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction("feed");
            // The list is an ArrayList, which Java serializes, so the cast holds.
            intent.putExtra("type", (Serializable) broadcastTypeList);
            intent.putExtra("feed", mFeed);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The null guard and the reset make sure the receiver is unregistered only once, even if
        // this runs again.
        if (commentReceiver != null) {
            mContext.unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
        // The WebView is torn down first, then exit sends the collected changes, and super runs
        // last.
        destroyWebView(web_wv);
        exit();
        super.onDestroy();
    }

    /**
     * Stops loading, clears form data, animations and history, loads a blank page, and then
     * destroys the WebView. Any exception is printed and swallowed so that the rest of onDestroy
     * still runs. System.gc is only a hint to the runtime.
     */
    private void destroyWebView(WebView webView) {
        try {
            webView.stopLoading();
            webView.clearFormData();
            webView.clearAnimation();
            webView.clearDisappearingChildren();
            webView.loadUrl("about:blank",null);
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
    public void getShareMessage(final ShareUtils shareUtils, int position) {
        // The progress dialog is hidden in both callbacks of the share manager.
        progressShow(mContext.getResources().getString(R.string.processing_loading), false);
        ShareManager shareManager = new ShareManager();
        // The share position is ignored. Title and summary come from the feed's text when present,
        // while the URL, icon URL and bitmap come from the share manager.
        shareManager.shareWeixin(mContext, DJCacheUtil.readToken(), communityID, mFeed, new ShareManager.OnShareListener() {
            @Override
            public void onPrepare(String url, String title, String description, Bitmap bigIcon, String iconUrl) {
                progressHide();
                ShareMessage shareMessage = new ShareMessage();
                if (mFeed != null && mFeed.getText() != null) {
                    shareMessage.setTitle(mFeed.getText().getTitle());
                    shareMessage.setDescription(mFeed.getText().getSummary());
                }
                shareMessage.setUrl(url);
                shareMessage.setImageUrl(iconUrl);
                shareUtils.shareMessage(bigIcon, shareMessage);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                progressHide();
                DJToastUtil.showMessage(mContext, errorMessage);
            }
        });
    }

    @Override
    public void getShareMessageForWeb(ShareUtils shareUtils, int position, JSShowOptMenuParam jsShowOptMenuParam) {
    }

    /**
     * Dispatches share-menu tags: 2 opens a tipoff, 9 recommends, 3 deletes, 4 forwards, 6
     * refreshes and 8 forwards with the instructions flag. Any other tag does nothing.
     */
    @Override
    public void shareOperate(int positionTag) {
        switch (positionTag) {
            case 2:// 举报
                // A tipoff needs the loaded feed. It opens WebActivity with category 14 and a
                // TipoffParam that carries the feed ID and message type "1".
                if (mFeed == null) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_deleted));
                    return;
                }
                Intent intent_tipoff = new Intent(mContext, WebActivity.class);
                intent_tipoff.putExtra("category", 14);
                String tipoffUrl = Configuration.getWebUrl(mContext, R.string.url_gototipoff);
                intent_tipoff.putExtra("web_url", tipoffUrl);
                intent_tipoff.putExtra("title",mContext.getResources().getString(R.string.btn_tipoff));
                TipoffParam tipoff = new TipoffParam();
                tipoff.setTipoffedMsgID(mFeed.getFeedID());
                tipoff.setTipoffedMsgType("1");
                intent_tipoff.putExtra("tipoff", tipoff);
                startActivity(intent_tipoff);
                break;
            case 9: // 推荐
                DialogUtil.showAlert(getActivity(), getActivity().getResources().getString(R.string.message_recommend), getActivity().getResources()
                        .getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getActivity().getResources().getString(R.string.btn_share_recommend), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The recommend action is handed to UploadService with messageType 3 and
                        // the feed. The dialog is dismissed after the service is started.
                        Intent recommend = new Intent(mContext, UploadService.class);
                        recommend.putExtra("messageType", 3);
                        recommend.putExtra("mFeed", mFeed);
                        mContext.startService(recommend);
                        dialog.dismiss();
                    }
                }, false);

                break;
            case 3: // 删除
                // Deleting is allowed only when the exp state is ExpStateNo. Any other state only
                // shows a hint.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                    return;
                }
                showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt),
                        mContext.getResources().getString(R.string.prompt_push_detail), mContext.getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                progressShow(mContext.getResources().getString(R.string.processing_deleting), false);
                                // On success the local copy of the feed is removed and the
                                // broadcast list is replaced by "feed_delete" alone. The activity
                                // then finishes, which leads to onDestroy and exit, so other
                                // screens learn only of the deletion.
                                feedService.deleteFeed(mFeed.getFeedID(), communityID,
                                        new DataCallbackHandler<Void, Void, MError>(errorHandler) {
                                            @Override
                                            public void onSuccess(MError mError) {
                                                super.onSuccess(mError);
                                                progressHide();
                                                ServiceFactory.getFeedService(mContext).removeFeed(communityID, mFeed.getFeedID());
                                                // Clearing first drops earlier praise or favorite
                                                // entries, which no longer matter for a deleted
                                                // feed.
                                                broadcastTypeList.clear();
                                                broadcastTypeList.add("feed_delete");
                                                mActivity.finish();
                                            }

                                            @Override
                                            public void onError(AppException e) {
                                                super.onError(e);
                                                progressHide();
                                                showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                            }

                                        });
                            }
                        });
                break;
            case 4: // 转发
                // When the im_switch setting is off, forwarding opens NewActivity directly.
                // Otherwise a menu offers a post, a private chat and, if group chat is enabled, a
                // group chat.
                if (!Configuration.isSupport(mContext, R.string.im_switch)) { 
                    if (StringUtil.isEmpty(webUrl))
                        return;
                    MLogger.onEvent(mContext, communityID, "FeedFWD");
                    Intent forwordIntent = new Intent(mContext, NewActivity.class);
                    // The forward card has type 3, the feed's title and summary when present, and
                    // webUrl as data. It is sent with "from" 7.
                    TransformCard card = new TransformCard();
                    card.setType(3);
                    if (mFeed != null && mFeed.getText() != null) {
                        card.setTitle(mFeed.getText().getTitle());
                        card.setDesc(mFeed.getText().getSummary());
                    }
                    card.setData(webUrl);
                    forwordIntent.putExtra("from", 7);
                    forwordIntent.putExtra("transformCard", card);
                    forwordIntent.putExtra("subMainPageCompanyID",getArguments().getString("subMainPageCompanyID"));
                    startActivity(forwordIntent);
                } else {
                    List<String> operationList = new ArrayList<String>();
                    operationList.add(mContext.getResources().getString(R.string.btn_msg));
                    operationList.add(mContext.getResources().getString(R.string.btn_private_chat));
                    // The option order must match the item positions handled below: 0 for a post,
                    // 1 for private chat and 2 for group chat.
                    if (ConnectRongUtils.isGroupChatEnable(mContext))
                        operationList.add(mContext.getResources().getString(R.string.btn_group_chat));

                    DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.btn_operation), operationList, mContext.getString(R.string.btn_cancel),
                            new DialogUtil.OnDialogItemClickListener() {
                                public void onDialogItemClick(int positionTag) {
                                    switch (positionTag) {
                                        case 0:
                                            if (StringUtil.isEmpty(webUrl))
                                                return;
                                            MLogger.onEvent(mContext, communityID, "FeedFWD");
                                            Intent forwordIntent = new Intent(mContext, NewActivity.class);
                                            TransformCard card = new TransformCard();
                                            card.setType(3);
                                            if (mFeed != null && mFeed.getText() != null) {
                                                card.setTitle(mFeed.getText().getTitle());
                                                card.setDesc(mFeed.getText().getSummary());
                                            }
                                            card.setData(webUrl);
                                            forwordIntent.putExtra("from", 7);
                                            forwordIntent.putExtra("transformCard", card);
                                            forwordIntent.putExtra("subMainPageCompanyID",getArguments().getString("subMainPageCompanyID"));
                                            startActivity(forwordIntent);
                                            break;
                                        case 1:
                                            // The person picker returns with request code 23, and
                                            // onActivityResult reads its result.
                                            Intent intent = new Intent(mContext, ScopeOptionActivity.class);
                                            intent.putExtra("isPersonSupportMuti", false);
                                            intent.putExtra("category", 2);
                                            startActivityForResult(intent, 23);
                                            break;
                                        case 2:
                                            // The group picker returns with the same request code
                                            // 23, and onActivityResult tells the two apart by
                                            // result code.
                                            Intent intent2 = new Intent(mContext, ScopeOptionActivity.class);
                                            intent2.putExtra("isGroupSupportMuti", false);
                                            intent2.putExtra("category", 3);
                                            startActivityForResult(intent2, 23);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, null);
                }
                break;
            case 6: // 刷新
                // Reloads whatever URL the WebView shows now, which may differ from webUrl after
                // in-page navigation. A blank URL is skipped.
                String url = web_wv.getUrl();
                if (!StringUtil.isBlank(url))
                    web_wv.loadUrl(url, null);
                break;
            case 8:
                if (StringUtil.isEmpty(webUrl))
                    return;

                // Builds the same card as forwarding and also passes the feed, the sub-community
                // ID and isInstructions set to true.
                Intent DJ = new Intent(mContext, NewActivity.class);
                TransformCard card = new TransformCard();
                card.setType(3);
                if (mFeed != null && mFeed.getText() != null) {
                    card.setTitle(mFeed.getText().getTitle());
                    card.setDesc(mFeed.getText().getSummary());
                }
                card.setData(webUrl);
                DJ.putExtra("from", 7);
                DJ.putExtra("transformCard", card);
                DJ.putExtra("mFeed", mFeed);
                final String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
                DJ.putExtra("subMainPageCompanyID", subMainPageCompanyID);
                DJ.putExtra("isInstructions",true);


                startActivity(DJ);
                break;
        }
    }

    /**
     * Handles the pickers' result for request 23. Result code 2 carries a JSON map of people and 3
     * a map of groups, and the first value is taken. When a target is found, share data is
     * prepared, the chat is opened and a feed message is sent. Any exception is printed, and super
     * is always called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MGroup resultGroup = null;
        MContactPerson resultPerson = null;
        try {
            if (requestCode == 23) {
                String resultStr = null;
                if (data != null) {
                    resultStr = data.getStringExtra("result");
                }
                Map<String, MContactPerson> personMap = null;
                Map<String, MGroup> groupMap = null;
                switch (resultCode) {
                    case 2: // person
                        if (!StringUtil.isEmpty(resultStr)) {
                            Type typeToken = new TypeToken<HashMap<String, MContactPerson>>() {
                            }.getType();
                            personMap = (HashMap<String, MContactPerson>) JSONUtil.parseJSON(resultStr, typeToken);
                            if (personMap != null && personMap.values() != null) {
                                // Only the first picked value is used. An empty map makes array[0]
                                // throw, which the outer catch absorbs.
                                Object[] array = personMap.values().toArray();
                                resultPerson = (MContactPerson) array[0];
                            }
                        }
                        break;
                    case 3: // group
                        if (!StringUtil.isEmpty(resultStr)) {
                            Type typeToken = new TypeToken<HashMap<String, MGroup>>() {
                            }.getType();
                            groupMap = (HashMap<String, MGroup>) JSONUtil.parseJSON(resultStr, typeToken);
                            if (groupMap != null && groupMap.values() != null) {
                                Object[] array = groupMap.values().toArray();
                                resultGroup = (MGroup) array[0];
                            }
                        }
                        break;
                }
            }
            
            // Final copies are needed because the anonymous share listener reads them.
            final MGroup resultGroupFinal = resultGroup;
            final MContactPerson resultPersonFinal = resultPerson;
            // Other result codes, other requests or an empty result leave both targets null, so
            // nothing is shared.
            if (resultGroupFinal != null || resultPersonFinal != null) {
                ShareManager shareManager = new ShareManager();
                shareManager.shareWeixin(mContext, DJCacheUtil.readToken(), communityID, mFeed, new ShareManager.OnShareListener() {
                    @Override
                    public void onPrepare(String url, String title, String description, Bitmap bigIcon, String iconUrl) {
                        progressHide();
                        final Message message = new Message();
                        // The message content holds the feed's title, summary and the prepared
                        // icon URL, with the feed ID as its extra.
                        FeedMessageContent content = FeedMessageContent.obtain(mFeed.getText().getTitle(), mFeed.getText().getSummary(), iconUrl);
                        content.setExtra(mFeed.getFeedID());
                        message.setContent(content);
                        String targetId = null;
                        String targetName = null;
                        Conversation.ConversationType conversationType = null;
                        // A group is addressed by its group ID directly. A person's ID is first
                        // converted to an IM user ID for a private conversation.
                        if (resultGroupFinal != null) {
                            targetId = resultGroupFinal.getgID();
                            targetName = resultGroupFinal.getgName();
                            conversationType = Conversation.ConversationType.GROUP;
                            message.setTargetId(resultGroupFinal.getgID());
                            message.setConversationType(conversationType);
                        } else {
                            targetId = IMUserUtil.convertPIDToIMUserID(resultPersonFinal.getpID());
                            targetName = resultPersonFinal.getpName();
                            conversationType = Conversation.ConversationType.PRIVATE;
                            message.setTargetId(targetId);
                            message.setConversationType(conversationType);
                        }
                        // 跳转
                        RongIM.getInstance().startConversation(mContext, conversationType, targetId, targetName);
                        // 发送
                        RongIM.getInstance().sendMessage(message, "", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message attachedMessage) {
                            }

                            @Override
                            public void onError(Message failedMessage, RongIMClient.ErrorCode errorCode) {
                            }

                            @Override
                            public void onSuccess(Message sentMessage) {
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        progressHide();

                        // 提示失败信息
                        DJToastUtil.showMessage(mContext, errorMessage);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageID() {
        // The same string is used as the label of the praise and favorite analytics events.
        return "FeedDetail";
    }

    @Override
    public String getTagName() {
        return "Rich";
    }

    /**
     * Toggles the favorite on the server, and changes the UI only after success. A collStatus of 1
     * calls cancel, and anything else, including null, calls add, both with type "1". Success
     * stores the server's count and updates both icons. The progress dialog closes in
     * onHandleFinal whatever the outcome.
     */
    private void onFavorite() {
        if (mFeed == null) {
            return;
        }

        FavoriteService service = ServiceFactory.getFavoriteService(mContext);
        if (mFeed.getCollStatus() != null && 1 == mFeed.getCollStatus()) {
            progressShow(mContext.getResources().getString(R.string.push_detail_unfavorite), true);
            service.cancel(mFeed.getFeedID(), "1", communityID, new DefaultDataCallbackHandler<Void, Void, Integer>() {

                @Override
                public void onSuccess(Integer collectionNum) {
                    mFeed.setCollStatus(0);
                    mFeed.setCollectionNum(collectionNum);
                    bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
                    bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_666666));
                    // Adding one type and removing the opposite keeps only the latest outcome. For
                    // example, add then cancel leaves ["feed_favorite_cancel"] rather than both.
                    broadcastTypeList.add("feed_favorite_cancel");
                    broadcastTypeList.remove("feed_favorite");

                    // 更新数据库数据
                    ServiceFactory.getFeedService(mContext).updateFeed(communityID, mFeed);
                    super.onSuccess(collectionNum);
                }

                @Override
                public void onError(AppException e) {
                    showShortToast(mContext.getResources().getString(R.string.push_detail_unfavorite_failed));
                    super.onError(e);
                }

                @Override
                public void onHandleFinal() {
                    progressHide();
                    super.onHandleFinal();
                }
            });
        } else {
            progressShow(mContext.getResources().getString(R.string.processing_collecting), true);
            MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
            service.add(mFeed.getFeedID(), "1", communityID, new DefaultDataCallbackHandler<Void, Void, Integer>() {

                @Override
                public void onSuccess(Integer collectionNum) {
                    mFeed.setCollStatus(1);
                    mFeed.setCollectionNum(collectionNum);
                    bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
                    bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_ff8833));
                    // The mirror of the cancel branch: the earlier cancel entry is removed so that
                    // only "feed_favorite" stays.
                    broadcastTypeList.remove("feed_favorite_cancel");
                    broadcastTypeList.add("feed_favorite");

                    // 更新数据库数据
                    ServiceFactory.getFeedService(mContext).updateFeed(communityID, mFeed);
                    super.onSuccess(collectionNum);
                }

                @Override
                public void onError(AppException e) {
                    showShortToast(mContext.getResources().getString(R.string.push_detail_favorite_failed));
                    super.onError(e);
                }

                @Override
                public void onHandleFinal() {
                    progressHide();
                    super.onHandleFinal();
                }
            });
        }
    }
    
    /**
     * Fetches the sub-community status in the background and caches "pcStatus" together with
     * "statusMessage", but only when the status is non-empty. It updates no UI, so the gated
     * action waits for the user's next tap.
     */
    private void getSubMainStatus(String companyID) {
        if (!StringUtil.isEmpty(companyID)) {
            VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(getActivity(), companyID,
                    new DataCallbackHandler<Void, Void, Map>() {
                        @Override
                        public void onSuccess(Map map) {
                            if (map != null && map.containsKey("pcStatus")) {
                                String subMainPageCompanyStatus = (String) map.get("pcStatus");
                                String refuseReson = (String)map.get("statusMessage");
                                if (!StringUtil.isEmpty(subMainPageCompanyStatus)) {
                                    DJCacheUtil.keep("sub_main_status", subMainPageCompanyStatus);
                                    DJCacheUtil.keep("sub_main_refuse",refuseReson);
                                }
                            }
                        }
                    });
        }
    }
}
