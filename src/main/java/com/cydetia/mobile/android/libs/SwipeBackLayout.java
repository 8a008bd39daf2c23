/*
 * Lets the user drag an activity's content rightward from the left edge to close it.
 * attachToActivity moves the window's content view into this layout, and a ViewDragHelper turns
 * edge touches into horizontal drags of that view. The drag callback turns the content's offset
 * into scrollPercent and reports edge touches, the 0.3 threshold and drag-state changes to the
 * listeners. On release it settles the view fully off to the right or back to 0, and at full width
 * the activity finishes with no transition.
 */
package com.cydetia.mobile.android.libs;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑返回：从启用的边缘（EDGE_LEFT）拖动内容，松手时超过阈值或快速滑动则关闭 Activity。
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /**
     * Fraction of the width the content must pass; a 1080 px wide layout gives 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        /**
         * @param state ViewDragHelper 的状态：0 静止、1 拖动、2 松手后滑动中
         * @param scrollPercent 内容移出的比例
         */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    /**
     * Notified in insertion order; there is no removal.
     */
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private Activity activity;
    private View content;
    private boolean enable = true;
    private int edgeFlags;
    /**
     * Last left offset divided by width, 0 to 1; written during drags and read on release and on
     * state changes.
     */
    private float scrollPercent;
    /**
     * Makes onScrollOverThreshold fire once per gesture; reset on each edge touch.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Left-edge tracking is on from the start, so edge drags work without further setup.
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * 把 Activity 的内容放进本布局
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Must run after the content is set, as in onPostCreate, so the decor's first child holds
        // it; the child is removed before being added here because a view has one parent.
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Until attach sets content, touches pass to children untouched.
        return enable && content != null && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here so the helper can follow it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started on release and asks for another frame while it
        // still moves.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Captures only the content view, and only when the pointer went down on an edge
            // enabled in edgeFlags.
            return child == content && dragHelper.isEdgeTouched(edgeFlags, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            overThreshold = false;
            for (SwipeListener listener : listeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the offset between 0 and the width, so the content moves only right and stops
            // when fully hidden.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Zero width gives 0 instead of dividing by zero.
            scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            // Fires only while the finger drags, not while settling; width 1080 and left 324 give
            // 0.3, so listeners are told once.
            if (!overThreshold && scrollPercent >= SCROLL_THRESHOLD && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // Reached when the view settles at full width; isFinishing stops a second finish as
            // later callbacks arrive.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling or an offset above 0.3 sends the content off; otherwise it
            // springs back. Width 1080, left 400, xvel 0 gives 0.37, so it settles at 1080.
            int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            // Starts the frames that drive computeScroll.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
