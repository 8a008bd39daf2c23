/*
 * Vertical layout with a hidden header at child index 0 and the content at index 1. A pull starts
 * when a downward move passes the touch slop while the content is at its top. The header then
 * grows with half the finger travel, and a release past the threshold enters the refreshing state
 * and calls the listener. refreshFinish must be called to clear that state, since no new pull
 * starts while refreshing.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 下拉刷新布局：内容（PullableWebView）在顶部时向下拉，拉过一定距离松手即刷新，刷新完成后调用 refreshFinish
 */
public class PullToRefreshLayout extends LinearLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private final TextView headerView;
	private final int touchSlop;
	private final int refreshDistance;
	private OnRefreshListener onRefreshListener;
	private float downY;
	private boolean pulling;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The threshold is 60 dp in pixels, e.g. 120 px at density 2.0; because the header grows
		// at half the finger travel, the finger must move 240 px.
		refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(View.GONE);
		// Inserted first so content added from XML lands at index 1, where contentAtTop looks.
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// A PullableWebView decides for itself; other content counts as at top when it cannot
		// scroll up, and with no content a pull never starts.
		return content instanceof PullableWebView ? ((PullableWebView) content).canPullDown()
				: content != null && !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
				&& ev.getY() - downY > touchSlop && contentAtTop()) {
			pulling = true;
		}
		// Returning true takes the gesture from the child, so later events reach onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// Half the finger distance, floored at zero, so dragging back above the start collapses
		// the header.
		int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				showHeader(distance, distance >= refreshDistance ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				if (distance >= refreshDistance && onRefreshListener != null) {
					refreshing = true;
					showHeader(refreshDistance, R.string.refresh_loading);
					onRefreshListener.onRefresh(this);
				} else {
					hideHeader();
				}
				break;
			default:
				break;
		}
		return true;
	}

	private void showHeader(int height, int text) {
		headerView.setText(text);
		headerView.getLayoutParams().height = height;
		headerView.setVisibility(View.VISIBLE);
		headerView.requestLayout();
	}

	private void hideHeader() {
		headerView.getLayoutParams().height = 0;
		headerView.setVisibility(View.GONE);
		headerView.requestLayout();
	}

	/**
	 * 刷新结束
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// Clears refreshing so the next downward move can start a pull again.
		refreshing = false;
		hideHeader();
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
