/*
 * Shows a notification center with five categories chosen by tabs: category 0 is a recent list
 * read from a local table, and categories 1–4 are fetched page by page from server services.
 * switchCategory is the hub: it highlights the tab, resets paging and views, swaps the list
 * adapter and calls loadNotificationLvData with action 1. Pull-to-refresh uses action 2, while
 * load-more and the history footer use action 3, the only action that appends instead of
 * replacing. Each server callback drops its result if notificationCategory changed after the
 * request, then passes the page to a per-category loader that sets paging state and may show the
 * history footer. For category 0, server results are written to the local table on a background
 * thread, and a "notification" broadcast makes the receiver recount and redisplay that table.
 */
package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationCommentAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.adapter.NotificationRequestAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.NotificationTabView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationFragment extends BaseFragment {

    /**
     * Holds the category tabs; setListener tags each child with its index, so a child's position
     * is the category number it opens.
     */
    private LinearLayout                notification_top;
    private NotificationTabView         notification_top_reply;
    private NotificationTabView         notification_top_request;
    private NotificationTabView         notification_top_tome;
    private TrackBackGroundButton       bt_see_history;
    private LinearLayout                notification_top_ll;
    private BlankView                   blankView;
    private MListView                   notification_lv;
    private NotificationRecentAdapter   mRecentNotificationAdapter;
    private NotificationAtAdapter       mNotificationAtAdapter;
    private NotificationCommentAdapter  mNotificationCommentAdapter;
    private NotificationRequestAdapter  mNotificationRequestAdapter;
    /**
     * A second NotificationAtAdapter instance over the system list, so category 4 uses the same
     * adapter class as category 1 but with its own data.
     */
    private NotificationAtAdapter       mNotificationSystemAdaper;
    private CommentService              commentService;
    private NotificationHttpService     notificationSerice;
    private TextView                    allMessageTv;                                         // 最近消息总条数

    private NotificationDao             notificationDao;

    /**
     * Each of these lists is created once in initData and handed to its adapter; later code only
     * clears and refills them in place, then calls notifyDataSetChanged, so the adapters keep
     * seeing the same list objects.
     */
    private List<MInviteNotification>    mInviteNotificationList;
    private List<MNotification>         mAtNotificationList;
    private List<MComment>              mCommentList;
    private List<MNotification>         mSystemNotificationList;
    private List<NotificationBean>      mNotificationAllList;

    /**
     * Starts at -1 so the first switchCategory call, even to 0, passes its equality check. Every
     * server callback compares against it to discard a response that arrives after the user has
     * switched tabs.
     */
    public int                          notificationCategory = -1;

    private String                      mAccessToken;
    private String                      mUserID;
    private String                      mCommunityID;

    /**
     * 1-based page for the next server request; it stays null until processLogic or switchCategory
     * sets it to 1, and onLoadMore unboxes it when it adds one.
     */
    private Integer                     curPage;
    /**
     * Both totals are overwritten by whichever category's response arrived last; the loaders
     * compare notificationPage with curPage to decide whether more pages remain.
     */
    private Long                        notificationNumber;
    private Integer                     notificationPage;

    private TrackBackGroundButton       bt_foot_see_history;
    /**
     * List footer holding the "see history" button; it is hidden by default and only loadHistory
     * makes it visible.
     */
    private RelativeLayout              moreView;
    private View button_clear;
    private View all_message;
    /**
     * Time of the last forced reload, passed with a 600000 ms (ten-minute) interval to
     * TimeUtil.useNetRequest in onStart.
     */
    private String lastFeedRefreshTime;

    /**
     * Passed into every request and loader; switchCategory resets it to 0, and the two history
     * buttons set it to 1.
     */
    private int                         isHistory            = 0;         // 是否查看历史消息 0=否 1=是

    @Override
    protected int getContentView() {
        return R.layout.activity_notification;
    }

    @Override
    public String getPageID() {
        return "NotificationCenter";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The receiver listens for the same "notification" action this fragment broadcasts after
        // it writes to or clears the local table. That makes the recent-count label reload
        // whenever the table changes, including changes made elsewhere in the app. The receiver of
        // an earlier view is released first; the last one is unregistered in onDestroy.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification");
        mContext.registerReceiver(receiver, intentFilter);

        // The token and ids are read once here; every later request, DAO query and cache key uses
        // these values, and the request adapter receives them at construction.
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();

        commentService = ServiceFactory.getCommentService(mContext);
        notificationSerice = ServiceFactory.getNotificationHttpService(mContext);

        notificationDao = new NotificationDao(mContext);

        // Each adapter is built directly over its list, so filling a list is enough to change what
        // its tab shows.
        mNotificationAllList = new ArrayList<NotificationBean>();
        mRecentNotificationAdapter = new NotificationRecentAdapter(mContext, mNotificationAllList);

        mAtNotificationList = new ArrayList<MNotification>();
        mNotificationAtAdapter = new NotificationAtAdapter(mContext, mAtNotificationList);

        mCommentList = new ArrayList<MComment>();
        mNotificationCommentAdapter = new NotificationCommentAdapter(mContext, mCommentList);

        mInviteNotificationList = new ArrayList<MInviteNotification>();
        mNotificationRequestAdapter = new NotificationRequestAdapter(mContext, mAccessToken, mUserID, mCommunityID,
                        mInviteNotificationList);

        mSystemNotificationList = new ArrayList<MNotification>();
        mNotificationSystemAdaper = new NotificationAtAdapter(mContext, mSystemNotificationList);
    }

    @Override
    protected void findView() {
        // Binds the views, sets the title and back icon, and attaches the history footer to the
        // list.
        setTitle(mContext.getResources().getString(R.string.menu_notify));
        setLeftImage(R.drawable.button_back);

        notification_top = (LinearLayout) findViewById(R.id.notification_top);
        notification_top_reply = (NotificationTabView) findViewById(R.id.notification_top_reply);
        notification_top_request = (NotificationTabView) findViewById(R.id.notification_top_request);
        notification_top_tome = (NotificationTabView) findViewById(R.id.notification_top_tome);
        bt_see_history = (TrackBackGroundButton) findViewById(R.id.bt_see_history);

        notification_top_ll = (LinearLayout) findViewById(R.id.notification_top_ll);
        allMessageTv = (TextView) findViewById(R.id.allMessageTv);

        all_message = findViewById(R.id.all_message);
        button_clear = findViewById(R.id.button_clear);
        notification_lv = (MListView) findViewById(R.id.notification_lv);

        blankView = (BlankView) findViewById(R.id.blankView);
        // Default empty state for the recent tab; switchCategory replaces the text for other tabs.
        blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_recent);

        // Inflated without a parent and then added as the list footer; it stays hidden until
        // loadHistory shows it.
        moreView = (RelativeLayout) LayoutInflater.from(this.mContext).inflate(R.layout.view_notification_history, null);

        bt_foot_see_history = (TrackBackGroundButton) moreView.findViewById(R.id.bt_foot_see_history);
        // The footer button's label is set in code rather than read from the inflated layout.
        bt_foot_see_history.getLeftText().setText(R.string.notify_see_history);
        notification_lv.addFooterView(moreView);
        moreView.setVisibility(View.GONE);

        // When the company_key string resource equals this exact value, the blank view's height is
        // set to 200 dp converted to pixels.
        if (mContext.getResources().getString(R.string.company_key).equals("6816471952741844684")) {
            RelativeLayout.LayoutParams blankViewLP = (RelativeLayout.LayoutParams) blankView.getLayoutParams();
            blankViewLP.height = PhoneUtil.dip2px(mContext, 200.0f);
        }
        String comopanyCodeString = Configuration.getAppCode(mContext, R.string.app_code);
        // When the app code is "071", the reply, request and tome tabs are hidden. Their positions
        // among notification_top's children still decide the category numbers of the remaining
        // tabs.
        if (comopanyCodeString.equals("071")) {
            notification_top_reply.setVisibility(View.GONE);
            notification_top_request.setVisibility(View.GONE);
            notification_top_tome.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {

        bt_see_history.setOnClickListener(this);
        // Pull-to-refresh reloads from page 1, and load-more requests the next page; both feed
        // loadNotificationLvData.
        notification_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                // isAll becomes true once a history button is used; in that mode pulling only
                // stops the spinner and nothing is reloaded.
                if (!isAll) {

                    curPage = 1;

                    // Hides the blank view and, outside the recent tab, the clear button and count
                    // label before the new request.
                    resetNullNotification(false);

                    // The key joins user id, community id and a suffix, so each user and community
                    // pair keeps its own last-refresh timestamp.
                    String refreshTime = DJCacheUtil.read(mUserID + mCommunityID + "notification_refresh_time");
                    // The stored value is formatted against the current date; if that gives an
                    // empty string, for example when nothing is stored yet, the current time is
                    // formatted against itself instead.
                    refreshTime = DateUtil.getDateFot(new Date(), refreshTime);
                    if (StringUtil.isEmpty(refreshTime)) {
                        refreshTime = DateUtil.getDateFot(new Date(), new Date());
                    }
                    notification_lv.setRefreshTime(refreshTime);
                    if (moreView != null) {
                        moreView.setVisibility(View.GONE);
                    }
                    // Saves now as the refresh time, so the next pull shows when this refresh
                    // happened.
                    DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time",
                                    DateUtil.getDateYMDHMS(new Date()));
                    // Action 2 makes the loaders replace the list, because they only append when
                    // action is 3.
                    loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, 20,
                                    Constants.C_iCommentSourceType_Feed, mCommunityID,
                                    2);
                } else {
                    notification_lv.stopRefresh();
                }

            }

            @Override
            public void onLoadMore() {

                if (moreView != null) {
                    moreView.setVisibility(View.GONE);
                }

                // curPage is increased before the request. If it then exceeds the total pages, for
                // example 3 against 2, the loader stops without adding anything.
                curPage += 1;
                loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, 20,
                                Constants.C_iCommentSourceType_Feed, mCommunityID, 3);
            }
        });

        button_clear.setOnClickListener(this);

        for (int i = 0; i < notification_top.getChildCount(); i++) {
            View childItem = notification_top.getChildAt(i);
            // The tag is the child's index and is read back as the category number in the click
            // handler.
            childItem.setTag(i);
            childItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int category = (Integer) view.getTag();
                    // force is false, so tapping the tab that is already selected only refreshes
                    // the selection and makes no request.
                    switchCategory(category, false);

                }
            });
        }
        setLeftClickListener(this);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Adds the top bar to customViews together with the color ThemeEngine returns for
        // "titleBackGroundColor", with R.color.topbar_blue passed as its default.
        customViews.add(new CustomView(notification_top_ll, 0, ThemeEngine.getInstance().getColor(
                        "titleBackGroundColor", R.color.topbar_blue)));

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:

                mActivity.finish();
                break;
            // Enters history mode for the current category: isAll blocks later pull-to-refresh,
            // and action 2 replaces the list using the current curPage.
            case R.id.bt_see_history:

                isAll = true;
                isHistory = 1;
                loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, 20,
                                Constants.C_iCommentSourceType_Feed, mCommunityID,
                                2);

                break;
            // Asks for confirmation before clearing; cancel only closes the dialog.
            case R.id.button_clear:

                showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), mContext
                                .getResources().getString(R.string.prompt_notification_clear), mContext.getResources()
                                .getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }

                        }, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletes only this user's rows for this community from the local
                                // table; no server request is made.
                                notificationDao.deleteAllNotification(mUserID, mCommunityID);
                                Intent intent = new Intent();
                                // The broadcast reaches this fragment's own receiver, which
                                // reloads the now empty table and resets the count label.
                                intent.setAction("notification");
                                mContext.sendBroadcast(intent);
                                DJToastUtil.showCrouton(
                                                mContext,
                                                mContext.getResources().getString(
                                                                R.string.notification_clear_success));

                                // Also empties the in-memory recent list at once, so the recent
                                // tab empties without waiting for the receiver.
                                mNotificationAllList.clear();
                                mRecentNotificationAdapter.notifyDataSetChanged();

                            }
                        });
                break;
            default:

                break;
        }
    }

    @Override
    protected void processLogic() {
        // Shows the last refresh time in the list header using the same key and fallback as
        // onRefresh, then stores now for the next refresh.
        String refreshTime = DJCacheUtil.read(mUserID + mCommunityID + "notification_refresh_time");
        refreshTime = DateUtil.getDateFot(new Date(), refreshTime);

        if (StringUtil.isEmpty(refreshTime)) {
            refreshTime = DateUtil.getDateFot(new Date(), new Date());
        }
        notification_lv.setRefreshTime(refreshTime);
        DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time", DateUtil.getDateYMDHMS(new Date()));
        // Seeds the onStart throttle, so returning to the screen shortly after it opened does not
        // reload again.
        lastFeedRefreshTime = DateUtil.getDateYMDHMS(new Date());

        curPage = 1;

        // The optional "notifytype" argument picks the first tab: "2" opens category 3, "3" opens
        // category 4, and any other value opens 0.
        if (getArguments() != null && StringUtil.isNotEmpty(getArguments().getString("notifytype"))) {
            String extra = getArguments().getString("notifytype");
            if ("2".equals(extra)) {
                switchCategory(3, false);
            } else if ("3".equals(extra)) {
                switchCategory(4, false);
            } else {
                switchCategory(0, false);
            }
            // Removing the argument means a later processLogic run with the same Bundle opens
            // category 0.
            getArguments().remove("notifytype");
        } else {
            switchCategory(0, false);
        }

    }

    /**
     * Reloads the recent list from the local table, not the server, and rewrites the count label.
     */
    private void initNotificationNum() {
        List<NotificationBean> notificationList = notificationDao.findAllNotificationByUid(mUserID, mCommunityID);

        mNotificationAllList.clear();
        if (notificationList != null) {
            mNotificationAllList.addAll(notificationList);
        }
        // For example, with 5 stored rows the label is the notification_all text, then "(", the
        // notification_together text, "5", the notification_strip text and ")". With no rows it
        // shows only the notification_all text.
        if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
            // 更新最近消息的总条数

            allMessageTv.setText(mContext.getResources().getString(R.string.notification_all) + "("
                            + mContext.getResources().getString(R.string.notification_together)
                            + mNotificationAllList.size()
                            + mContext.getResources().getString(R.string.notification_strip) + ")");
        } else {
            allMessageTv.setText(mContext.getResources().getString(R.string.notification_all));
        }
        // The list is refilled even when another tab is showing, because the broadcast receiver
        // can call this at any time.
        mRecentNotificationAdapter.notifyDataSetChanged();
        // The blank view and clear button are only adjusted while the recent tab is selected, so a
        // broadcast cannot disturb another tab's empty state.
        if (notificationCategory == 0) {
            resetNullNotification(mNotificationAllList == null || mNotificationAllList.size() == 0);
        }

    }

    /**
     * action is 1 for a tab switch, 2 for a refresh and 3 for load-more or history; only 3
     * appends. The parameter isHistory shadows the field, so each callback branches on the mode
     * current when the request was sent. Category 0 ignores page, pageSize and isHistory and
     * fetches everything at once.
     */
    private void loadNotificationLvData(int isHistory, int category, final String uid, final Integer page,
                    final Integer pageSize, Integer sourceType, String communityID, final int action) {
        switch (category) {
            case 0: // 最近
                notificationSerice.getAllNotifications(communityID,
                                new DataCallbackHandler<Void, Void, MNotificationAll>() {

                                    @Override
                                    public void onSuccess(MNotificationAll result) {
                                        super.onSuccess(result);
                                        // Drops the response if the user has left the recent tab
                                        // since the request was sent.
                                        if (notificationCategory != 0) {
                                            return;
                                        }
                                        // A null result shows the blank view only when no cached
                                        // rows exist, so an empty response leaves stored
                                        // notifications visible.
                                        if (result == null) {
                                            resetNullNotification(mNotificationAllList == null
                                                            || mNotificationAllList.size() == 0 ? true : false);
                                            onLoad();
                                        } else if (result != null) {
                                            // Converts the response into local row objects bound
                                            // to uid before they are stored.
                                            final List<NotificationBean> tempList = ObjUtil
                                                            .convertMNotificationAllToNotificationBean(uid, result);
                                            if (tempList != null) {
                                                // The database writes and the broadcast run off the
                                                // main thread; onPostExecute then reloads the list
                                                // from the table on the main thread.
                                                new AsyncTask<Void, Void, Void>() {

                                                    @Override
                                                    protected void onPostExecute(Void result) {
                                                        onLoad();
                                                        initNotificationNum();
                                                        // The recent tab is always one full list, so
                                                        // load-more is turned off.
                                                        notification_lv.setPullLoadEnable(false);
                                                        super.onPostExecute(result);
                                                    }

                                                    @Override
                                                    protected Void doInBackground(Void... params) {

                                                        // 个人升级消息单独缓存，不写入消息表
                                                        List<NotificationBean> removeNotificationList = new ArrayList<NotificationBean>();
                                                        for (NotificationBean notificationBean : tempList) {
                                                            // Matching entries are only collected during the
                                                            // loop and removed afterwards, because removing from
                                                            // tempList inside a for-each loop would throw
                                                            // ConcurrentModificationException. Every match is
                                                            // kept under the same key, built from person id,
                                                            // community id and "PersonUpgrade".
                                                            if (notificationBean.noticeType == 11) {
                                                                DJCacheUtil
                                                                                .keep(StringUtil
                                                                                                .makeupStringWithUnderline(
                                                                                                                DJCacheUtil.readPersonID(),
                                                                                                                DJCacheUtil.readCommunityID(),
                                                                                                                "PersonUpgrade"),
                                                                                                notificationBean
                                                                                                                .getNotificationJson());
                                                                removeNotificationList.add(notificationBean);
                                                            }
                                                        }
                                                        tempList.removeAll(removeNotificationList);

                                                        // Stores the remaining rows, then calls the DAO's
                                                        // setRead for the cached community id.
                                                        notificationDao.insertToNotification(uid, tempList);

                                                        notificationDao.setRead(DJCacheUtil.readCommunityID());

                                                        // The receiver runs initNotificationNum for this
                                                        // broadcast, and onPostExecute runs it again, so the
                                                        // count is refreshed twice.
                                                        Intent intent = new Intent();
                                                        intent.setAction("notification");
                                                        mContext.sendBroadcast(intent);

                                                        return null;
                                                    }
                                                }.execute();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                        onLoad();
                                        showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                    }

                                });

                break;
            case 1: // @我
                // @-mention pages are requested with isHistory, page and a page size of 20 from
                // the callers.
                notificationSerice.getAtMeNotifications(isHistory, communityID, page, pageSize,
                                new DataCallbackHandler<Void, Void, MPageObject<MNotification>>() {

                                    @Override
                                    public void onSuccess(MPageObject<MNotification> object) {
                                        super.onSuccess(object);
                                        Logger.D("djsq", "ATME ishistory ========== " + isHistory);
                                        if (notificationCategory != 1) {
                                            return;
                                        }

                                        if (object != null) {
                                            // Totals are saved before branching, because the
                                            // loader reads notificationPage to decide about paging
                                            // and the footer.
                                            notificationNumber = object.getTotalNumber();
                                            notificationPage = object.getTotalPage();
                                            // In current mode, zero pages and zero items show the
                                            // "no new" empty state with the see-history button, so
                                            // the user can still open older messages.
                                            if (isHistory == 0) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0) {
                                                    bt_see_history.setVisibility(View.VISIBLE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                                    R.string.notify_new_null);
                                                } else {
                                                    loadAtMeNotification(action, object, 0);
                                                }
                                            } else if (isHistory == 1) {
                                                // In history mode the empty state also needs an
                                                // empty list, so an empty history page appended
                                                // after current items leaves those items visible.
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0
                                                                && mAtNotificationList.size() == 0) {
                                                    bt_see_history.setVisibility(View.GONE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.icon_empty_email,
                                                                    R.string.no_at);
                                                } else {
                                                    loadAtMeNotification(action, object, 1);
                                                }
                                            }
                                        } else {
                                            // With a null page the blank view is shown when the
                                            // list is null or empty, because && binds tighter than
                                            // ||.
                                            resetNullNotification(mAtNotificationList == null
                                                            || mAtNotificationList != null
                                                            && mAtNotificationList.size() == 0 ? true : false);
                                        }
                                        // Every path that gets past the category check stops the
                                        // refresh and load-more indicators.
                                        onLoad();

                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                        showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                        onLoad();
                                    }

                                });

                break;
            case 2: // 回复
                // Comment replies are fetched through the comment service with the feed source
                // type, and go through the same checks as the @-mention case.
                commentService.getCommentsToMe(isHistory, page, pageSize, sourceType, communityID,
                                new DataCallbackHandler<Void, Void, MPageObject<MComment>>() {

                                    @Override
                                    public void onSuccess(MPageObject<MComment> object) {
                                        super.onSuccess(object);
                                        Logger.D("djsq", "COMMENT ishistory ========== " + isHistory);
                                        if (notificationCategory != 2) {
                                            return;
                                        }
                                        if (object != null) {
                                            notificationNumber = object.getTotalNumber();
                                            notificationPage = object.getTotalPage();
                                            if (isHistory == 0) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0) {
                                                    bt_see_history.setVisibility(View.VISIBLE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                                    R.string.notify_new_null);
                                                } else {
                                                    // A non-empty page goes to loadCommentNotification,
                                                    // which also recomputes the blank state after
                                                    // filling the list.
                                                    loadCommentNotification(action, object, 0);
                                                }
                                            } else if (isHistory == 1) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0
                                                                && mCommentList.size() == 0) {
                                                    bt_see_history.setVisibility(View.GONE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.icon_empty_email,
                                                                    R.string.no_request);
                                                } else {
                                                    loadCommentNotification(action, object, 1);
                                                }
                                            }
                                        } else {
                                            resetNullNotification(mCommentList == null || mCommentList.size() == 0);
                                        }
                                        onLoad();
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                        onLoad();
                                        showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                    }
                                });

                break;
            case 3: // 请求
                // Request (invite) pages follow the same current and history empty checks as the
                // other paged tabs.
                notificationSerice.getOperationNotifications(isHistory, communityID, page, pageSize,
                                new DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>>() {

                                    @Override
                                    public void onSuccess(MPageObject<MInviteNotification> object) {
                                        Logger.D("djsq", "REQUEST ishistory ========== " + isHistory);
                                        super.onSuccess(object);
                                        if (notificationCategory != 3) {
                                            return;
                                        }

                                        if (object != null) {
                                            notificationNumber = object.getTotalNumber();
                                            notificationPage = object.getTotalPage();
                                            if (isHistory == 0) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0) {
                                                    bt_see_history.setVisibility(View.VISIBLE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                                    R.string.notify_new_null);

                                                } else {
                                                    loadRequestNotification(action, object, 0);
                                                }
                                            } else if (isHistory == 1) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0
                                                                && mInviteNotificationList.size() == 0) {
                                                    bt_see_history.setVisibility(View.GONE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.icon_empty_email,
                                                                    R.string.no_request);
                                                } else {
                                                    loadRequestNotification(action, object, 1);
                                                }
                                            }
                                        } else {
                                            // Unlike the other tabs, a null page here shows the
                                            // blank view even when earlier requests are still
                                            // listed.
                                            resetNullNotification(true);
                                        }
                                        onLoad();
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                        showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                        onLoad();
                                    }
                                });
                break;
            case 4: // 系统
                // System pages use the same flow as @-mentions and fill their own list and
                // adapter.
                notificationSerice.getSystemNotifications(isHistory, communityID, page, pageSize,
                                new DataCallbackHandler<Void, Void, MPageObject<MNotification>>() {

                                    @Override
                                    public void onSuccess(MPageObject<MNotification> object) {
                                        super.onSuccess(object);
                                        Logger.D("djsq", "SYSTEM ishistory ========== " + isHistory);
                                        if (notificationCategory != 4) {
                                            return;
                                        }
                                        if (object != null) {
                                            notificationNumber = object.getTotalNumber();
                                            notificationPage = object.getTotalPage();
                                            if (isHistory == 0) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0) {
                                                    bt_see_history.setVisibility(View.VISIBLE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                                    R.string.notify_new_null);
                                                } else {
                                                    loadSystomNotification(action, object, 0);
                                                }
                                            } else if (isHistory == 1) {
                                                if (object.getTotalPage() == 0 && object.getTotalNumber() == 0
                                                                && mSystemNotificationList.size() == 0) {
                                                    bt_see_history.setVisibility(View.GONE);
                                                    blankView.setVisibility(View.VISIBLE);
                                                    notification_lv.setVisibility(View.GONE);
                                                    blankView.setBlankImageAndText(R.string.icon_empty_email,
                                                                    R.string.no_system);
                                                } else {
                                                    loadSystomNotification(action, object, 1);
                                                }
                                            }
                                        } else {
                                            resetNullNotification(mSystemNotificationList == null
                                                            || mSystemNotificationList.size() == 0 ? true : false);
                                        }
                                        onLoad();

                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                        showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                        onLoad();
                                    }
                                });

                break;
            default:
                break;
        }
    }

    /**
     * Hides the clear button and count label first; they come back only on the recent tab and only
     * when the recent list has rows. On other tabs they stay hidden.
     */
    private void resetNullNotification(boolean isNull) {
        button_clear.setVisibility(View.GONE);
        all_message.setVisibility(View.GONE);
        if (isNull) {
            blankView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.GONE);
        }

        if (notificationCategory == 0) {
            if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
                all_message.setVisibility(View.VISIBLE);
                button_clear.setVisibility(View.VISIBLE);
            } else {
                all_message.setVisibility(View.GONE);
                button_clear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops both list indicators; each server callback ends with this so no spinner is left
     * running.
     */
    private void onLoad() {
        notification_lv.stopRefresh();
        notification_lv.stopLoadMore();
    }

    private void switchSelection(int index) {
        // The null check means calls made before findView do nothing; an index with no child
        // leaves every tab unselected.
        for (int i = 0; notification_top != null && i < notification_top.getChildCount(); i++) {
            if (i == index) {
                notification_top.getChildAt(i).setSelected(true);
            } else {
                notification_top.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * True once a history button has been used; it blocks pull-to-refresh and is reset by every
     * switchCategory call that gets past its early return.
     */
    private boolean isAll = false;

    /**
     * The tab highlight is updated even when the call returns early; force true, as used by
     * onForceRefresh and onStart, reloads the current category again.
     */
    public void switchCategory(int i, boolean force) {
        switchSelection(i);
        if (!force) {
            if (i == notificationCategory) return;
        }
        isAll = false;
        notificationCategory = i;
        // Paging restarts at page 1 and every view goes back to a neutral state before the new
        // adapter is attached.
        resetNullNotification(false);

        curPage = 1;

        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
        // Shows the refresh spinner; it stays until a callback calls onLoad.
        notification_lv.startListViewRefresh();
        button_clear.setVisibility(View.GONE);
        notification_lv.setPullLoadEnable(false);
        all_message.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        bt_see_history.setVisibility(View.GONE);
        notification_lv.setPullRefreshEnable(true);

        switch (notificationCategory) {
            case 0:
                // The recent tab fills at once from the local table through initNotificationNum,
                // before the server reply arrives.
                all_message.setVisibility(View.VISIBLE);
                blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_recent);
                notification_lv.setAdapter(mRecentNotificationAdapter);
                initNotificationNum();
                break;
            case 1:
                blankView.setBlankText(R.string.no_at);
                notification_lv.setAdapter(mNotificationAtAdapter);
                break;
            case 2:
                blankView.setBlankText(R.string.no_comment);
                notification_lv.setAdapter(mNotificationCommentAdapter);
                break;
            case 3:
                blankView.setBlankText(R.string.no_request);
                notification_lv.setAdapter(mNotificationRequestAdapter);
                break;
            case 4:
                blankView.setBlankText(R.string.no_system);
                notification_lv.setAdapter(mNotificationSystemAdaper);
                break;

            // An index outside 0–4 shows the recent adapter, but loadNotificationLvData has no
            // case for it, so no request is sent.
            default:
                blankView.setBlankText(R.string.no_recent);
                notification_lv.setAdapter(mRecentNotificationAdapter);
                break;
        }
        // Every tab switch starts in current mode; only the history buttons move to mode 1.
        isHistory = 0;
        loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, 20,
                        Constants.C_iCommentSourceType_Feed, mCommunityID, 1);

    }

    /**
     * Registered in initData for the "notification" action, which this fragment sends after
     * writing to or clearing the table.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notification".equals(intent.getAction())) {
                initNotificationNum();
            }
        }
    }

    private MyReceiver receiver;

    @Override
    public void onDestroy() {
        // Matches the registration in initData; registering and unregistering both go through
        // mContext.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 加载AtMe列表
     * @param action 加载数据动作（3 = 追加，其他 = 替换）
     * @param object 集合对象
     * @param history 加载是否历史消息 （0 = 否 ，1= 是）
     */
    private void loadAtMeNotification(int action, MPageObject<MNotification> object, final int history) {

        // Shows the list and hides the empty state before checking paging, because this page is
        // known to have content.
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        // Past the last page, for example curPage 3 with 2 total pages after load-more, nothing is
        // added; load-more is turned off and the blank view appears only if the list is empty.
        if (curPage > notificationPage) { // 返回值里面总页数 当前页大于总页数时
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification(mAtNotificationList == null || mAtNotificationList.size() == 0);
            return;
        } else if (curPage == notificationPage) { // 最后一页 那么需要加载历史新闻
            if (history == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);
        } else {
            // More pages remain, so pulling up can request curPage + 1.
            notification_lv.setPullLoadEnable(true);
        }
        // Only action 3 appends; a tab switch (1) or refresh (2) replaces the list. The history
        // footer uses action 3, so history items follow the current ones.
        if (action != 3) {
            mAtNotificationList.clear();
        }
        mAtNotificationList.addAll(object.getContent());
        mNotificationAtAdapter.notifyDataSetChanged();
    }

    /**
     * 加载Comment列表
     * @param action 加载数据动作（3 = 追加，其他 = 替换）
     * @param object 集合对象
     * @param history 加载是否历史消息 （0 = 否 ，1= 是）
     */
    private void loadCommentNotification(int action, MPageObject<MComment> object, final int history) {
        // Same paging rules as loadAtMeNotification, for the comment list.
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        if (curPage > notificationPage) { // 返回值里面总页数 当前页大于总页数时
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification(mCommentList == null || mCommentList.size() == 0);
            return;
        } else if (curPage == notificationPage) {
            if (history == 0) {
                loadHistory();
            }

            notification_lv.setPullLoadEnable(false);
        } else {
            notification_lv.setPullLoadEnable(true);
        }
        if (action != 3) {
            mCommentList.clear();
        }
        mCommentList.addAll(object.getContent());
        // Only this loader recomputes the blank state after filling its list.
        resetNullNotification(mCommentList == null || mCommentList.size() == 0);
        mNotificationCommentAdapter.notifyDataSetChanged();
    }

    /**
     * 加载请求列表
     * @param action 加载数据动作（3 = 追加，其他 = 替换）
     * @param object 集合对象
     * @param history 加载是否历史消息 （0 = 否 ，1= 是）
     */
    private void loadRequestNotification(int action, MPageObject<MInviteNotification> object, final int history) {
        // Same paging rules as loadAtMeNotification, for the invite list.
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        if (curPage > notificationPage) { // 返回值里面总页数 当前页大于总页数时
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification(mInviteNotificationList == null || mInviteNotificationList.size() == 0);
            return;
        } else if (curPage == notificationPage) {
            if (history == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);
        } else {
            notification_lv.setPullLoadEnable(true);
        }
        if (action != 3) {
            mInviteNotificationList.clear();
        }
        mInviteNotificationList.addAll(object.getContent());
        mNotificationRequestAdapter.notifyDataSetChanged();
    }

    /**
     * 加载System列表
     * @param action 加载数据动作（3 = 追加，其他 = 替换）
     * @param object 集合对象
     * @param history 加载是否历史消息 （0 = 否 ，1= 是）
     */
    private void loadSystomNotification(int action, MPageObject<MNotification> object, final int history) {
        // Same paging rules as loadAtMeNotification, for the system list.
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        if (curPage > notificationPage) { // 返回值里面总页数 当前页大于总页数时
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification(mSystemNotificationList == null || mSystemNotificationList.size() == 0);
            return;
        } else if (curPage == notificationPage) {
            if (history == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);
        } else {
            notification_lv.setPullLoadEnable(true);
        }
        if (action != 3) {
            mSystemNotificationList.clear();
        }
        mSystemNotificationList.addAll(object.getContent());
        mNotificationSystemAdaper.notifyDataSetChanged();
    }

    /**
     * Shows the footer and replaces its click listener on each call, so only one handler is ever
     * attached.
     */
    private void loadHistory() {
        moreView.setVisibility(View.VISIBLE);
        bt_foot_see_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to history mode: pull-to-refresh is blocked, the footer is hidden, and
                // history page 1 is appended below the current items with action 3.
                isAll = true;
                isHistory = 1;
                moreView.setVisibility(View.GONE); // 隐藏查看历史入口
                // 同时加载历史消息
                curPage = 1;
                loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, 20,
                                Constants.C_iCommentSourceType_Feed, mCommunityID,
                                3);
            }

        });
    }

    @Override
    public void onForceRefresh() {

        // Reloads the current tab even though its index has not changed.
        switchCategory(notificationCategory, true);
        super.onForceRefresh();
    }

    @Override
    public void onStart() {

        // When useNetRequest returns true for the stored time and the ten-minute interval, the
        // timestamp is renewed and the current tab is reloaded with force.
        if (TimeUtil.useNetRequest(lastFeedRefreshTime, 600000L, false)) {
            lastFeedRefreshTime = DateUtil.getDateYMDHMS(new Date());
            switchCategory(notificationCategory, true);
        }
        super.onStart();
    }

}
