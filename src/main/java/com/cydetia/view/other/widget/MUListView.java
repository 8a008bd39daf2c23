/*
 * ListView with a load-more footer. A centered text footer, hidden until setPullLoadEnable(true),
 * calls startLoadMore when tapped or when scrolling reaches the last row. startLoadMore calls
 * onLoadMore once and refuses further calls until stopLoadMore or disabling clears pullLoading.
 * The view registers itself as the real scroll listener and forwards events to any listener set
 * through setOnScrollListener, so subclasses and callers both see scrolls.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 可加载更多的列表：开启 setPullLoadEnable(true) 后底部显示“查看更多”，滑到底部或点击时回调 onLoadMore，
 * 加载结束后调用 stopLoadMore
 */
public class MUListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onLoadMore();
    }

    private IXListViewListener loadMoreListener;
    private OnScrollListener userScrollListener;
    private TextView footerTV;
    private boolean enablePullLoad;
    private boolean pullLoading;

    public MUListView(Context context) {
        this(context, null);
    }

    public MUListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text sits inside a wrapper LinearLayout, so hiding the TextView hides the text while
        // the wrapper stays registered as the footer.
        LinearLayout footer = new LinearLayout(context);
        footerTV = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerTV.setPadding(0, padding, 0, padding);
        footerTV.setGravity(Gravity.CENTER);
        footerTV.setTextColor(getResources().getColor(R.color.color_999999));
        footerTV.setText(R.string.listview_load_more);
        footerTV.setVisibility(View.GONE);
        footerTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Non-selectable footer, counted by getFooterViewsCount in onScroll.
        addFooterView(footer, null, false);
        // super is called because this class's setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 开启或关闭加载更多；关闭时隐藏底部的“查看更多”
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            // Disabling also ends a load in progress, so a later enable can load again.
            pullLoading = false;
        }
        // The text is reset on every call, replacing any loading text.
        footerTV.setText(R.string.listview_load_more);
        footerTV.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean isPullLoading() {
        return pullLoading;
    }

    private void startLoadMore() {
        // Repeated scroll callbacks while the list sits at the bottom start only one load until
        // stopLoadMore is called.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerTV.setText(R.string.processing_loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 一次加载更多结束（成功或失败）
     */
    public void stopLoadMore() {
        pullLoading = false;
        footerTV.setText(R.string.listview_load_more);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored, not registered; the list keeps this view as its scroll listener and forwards to
        // this one.
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 内容（不含头尾）非空且已滑到最后一项时自动加载
        boolean hasContent = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // Example: 1 header, 1 footer and 20 items give a total of 22; with the first visible at
        // 15 and 7 visible, 22 >= 22 and a load starts. With no items the total of 2 equals
        // headers plus footers, and nothing loads.
        if (hasContent && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
