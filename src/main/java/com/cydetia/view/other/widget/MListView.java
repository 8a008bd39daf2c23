/*
 * Adds a pull-to-refresh header above the load-more list of MUListView. The header's inner
 * container starts at height 0. Dragging down while the first row is at the top grows it by the
 * drag divided by 1.8. Releasing past the 60dp header height enters the refreshing state and calls
 * onRefresh; releasing short of it collapses the header. pullRefreshing blocks further pulls until
 * stopRefresh resets the header, and startListViewRefresh shows the same state without the
 * callback. lastY carries the previous raw Y between touch events, with -1 meaning none recorded.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 下拉刷新、加载更多的列表：在顶部下拉超过头部高度后松手回调 onRefresh，刷新结束调用 stopRefresh；
 * 加载更多同 MUListView
 */
public class MListView extends MUListView {

    /**
     * Extends the load-more callback, so one listener object receives both onLoadMore and
     * onRefresh.
     */
    public interface IXListViewListener extends MUListView.IXListViewListener {
        void onRefresh();
    }

    /**
     * Divisor for the drag: a 90px finger move grows the header by 50px, cast to int before
     * adding.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener refreshListener;
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * Full header height in pixels, used both as the release threshold and as the height shown
     * while refreshing.
     */
    private final int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    /**
     * -1 means no previous Y; onTouchEvent seeds it from the first event it sees.
     */
    private float lastY = -1;

    public MListView(Context context) {
        this(context, null);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerHint = new TextView(context);
        headerHint.setText(R.string.listview_pull_refresh);
        headerTime = new TextView(context);
        headerTime.setTextColor(getResources().getColor(R.color.color_999999));
        texts.addView(headerHint);
        texts.addView(headerTime);
        // The progress indicator is a square half the header height.
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2));
        headerContent.addView(texts);
        // The content starts at height 0, so the header is invisible until pulled; its visible
        // height is read and written through this layout params height.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, so it takes position 0, which is why onTouchEvent
        // checks getFirstVisiblePosition() == 0.
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        // Also registered with the parent, so onLoadMore reaches the same listener.
        super.setXListViewListener(listener);
        refreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that is open; pullRefreshing is left as it was.
            setHeaderHeight(0);
        }
    }

    /**
     * 头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        headerTime.setText(getResources().getString(R.string.listview_last_refresh, time));
    }

    public void setRefreshTimeVisiable(boolean visible) {
        headerTime.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isPullRefreshing() {
        return pullRefreshing;
    }

    /**
     * 由代码发起的刷新：头部显示为刷新中（不回调 onRefresh，数据由调用者自己加载），结束时调用 stopRefresh
     */
    public void startListViewRefresh() {
        // The flag is set before showing, so touch handling stops resizing the header during this
        // refresh.
        pullRefreshing = true;
        showRefreshing();
    }

    public void stopRefresh() {
        pullRefreshing = false;
        headerProgress.setVisibility(View.GONE);
        headerHint.setText(R.string.listview_pull_refresh);
        // Collapses at once, with no animation.
        setHeaderHeight(0);
    }

    private void showRefreshing() {
        headerProgress.setVisibility(View.VISIBLE);
        headerHint.setText(R.string.refresh_loading);
        setHeaderHeight(headerHeight);
    }

    private int getHeaderVisibleHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamped at 0, so an upward drag cannot produce a negative height.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when the first event seen for a gesture is not DOWN, so the first MOVE gets
        // a small delta instead of one measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only when the list is at the top. Once the header is partly open, upward
                // moves with a negative delta also resize it, letting the user push it closed.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    headerHint.setText(getHeaderVisibleHeight() > headerHeight
                            ? R.string.listview_release_refresh : R.string.listview_pull_refresh);
                    // Holds the list at its first row while the header changes height.
                    setSelection(0);
                }
                break;
            // Every other action, UP and CANCEL included, ends the gesture: lastY is cleared, and
            // an open header either starts a refresh if taller than headerHeight or collapses to
            // 0.
            default:
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > 0) {
                    if (getHeaderVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        showRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The base list still handles the event, so normal scrolling runs alongside the header
        // resize.
        return super.onTouchEvent(ev);
    }
}
