/*
 * Paged list of the current user's feeds. processLogic fetches page 1, and load-more asks for the
 * following pages. Each load captures its page number at call time. Page 1 replaces the list and
 * remembers the server's query time, while later pages append. Load-more stays enabled only while
 * more pages remain, and a hint view covers empty or failed results. Subclasses change the data
 * source by overriding loadPage.
 */
package com.cydetia.view.me.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态（extra show_title 为标题；type 为动态类型，"13" 为推送消息）：每页 20 条，上拉加载下一页。
 */
public class MyFeedActivity extends BaseTopActivity {

    protected static final int PAGE_SIZE = 20;

    protected String mType;
    protected final List<MViewFeed> mFeedList = new ArrayList<MViewFeed>();
    private FeedAdapter mFeedAdapter;
    private MUListView feed_lv;
    private HintView hint_view;
    /**
     * Page numbers start at 1. onLoadMore increments this before loading, and a failed later page
     * rolls it back.
     */
    private int page = 1;
    /** 第一页返回的查询时间，后续页以它为准 */
    private String queryTime;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_feed);
        mType = getIntent().getStringExtra("type");
        topbarView.setTitle(getIntent().getStringExtra("show_title"));
        topbarView.setLeftImage(R.drawable.button_back);
        mFeedAdapter = new FeedAdapter(mApplication, mContext, mFeedList, BaseFeedView.FEED_VIEW_HOME);
    }

    @Override
    protected void findView() {
        feed_lv = findViewById(R.id.feed_lv);
        hint_view = findViewById(R.id.hint_view);
        // Load-more starts disabled. It is switched on only after a page reports that more pages
        // remain.
        feed_lv.setPullLoadEnable(false);
        feed_lv.setAdapter(mFeedAdapter);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        hint_view.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // Reload always restarts from page 1, so a successful reload clears the old rows.
                hint_view.setState(3);
                page = 1;
                load();
            }
        });
        feed_lv.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                load();
            }
        });
    }

    @Override
    protected void processLogic() {
        load();
    }

    private void load() {
        // The page number is captured so the callback knows which page it answers, even if page
        // has changed since the request.
        final int current = page;
        loadPage(current, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
            @Override
            public void onSuccess(MPageObject<MFeed> data) {
                super.onSuccess(data);
                feed_lv.stopLoadMore();
                // A null result only stops the footer. The list and hint stay as they were.
                if (data == null) {
                    return;
                }
                // Only page 1 clears the list and records a query time. Later pages just append
                // their rows.
                if (current == 1) {
                    mFeedList.clear();
                    queryTime = data.getQueryTime();
                }
                if (data.getContent() != null) {
                    mFeedList.addAll(ObjUtil.convertFeedToViewFeed(data.getContent()));
                }
                mFeedAdapter.notifyDataSetChanged();
                // Example with a total of 3 pages: after page 2, 2 < 3 keeps load-more on; after
                // page 3 it turns off. A null total turns it off at once.
                feed_lv.setPullLoadEnable(data.getTotalPage() != null && current < data.getTotalPage());
                if (mFeedList.isEmpty()) {
                    hint_view.setVisibility(View.VISIBLE);
                    hint_view.setState(1);
                } else {
                    hint_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                // Undoes the increment made by onLoadMore so the next load-more retries the same
                // page. For example, if a request for page 3 fails, page goes back to 2. The
                // rollback is skipped for page 1, or when page has already moved again.
                if (current > 1 && page == current) {
                    page = current - 1;
                }
                feed_lv.stopLoadMore();
                // The error hint shows even when earlier rows are still in the list.
                hint_view.setVisibility(View.VISIBLE);
                hint_view.setState(2);
            }
        });
    }

    /** 一页我发的动态 */
    protected void loadPage(int page, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
        // Page 1 is sent without a query time. Later pages pass the query time saved from page 1.
        ServiceFactory.getFeedService(mContext).getUserFeed(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
                page, PAGE_SIZE, mType, page == 1 ? null : queryTime, handler);
    }

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    public String getPageID() {
        return "MyFeed";
    }
}
