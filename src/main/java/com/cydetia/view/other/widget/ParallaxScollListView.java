/*
 * Load-more list with a header image that stretches. When a touch drag tries to overscroll past
 * the top, overScrollBy grows the image instead, up to the bound from setViewsBounds. On UP or
 * CANCEL the image animates back to its base height, first calling onRefresh if it was stretched
 * by at least 60dp. onScroll reports through onTopScroll whether the header is more than half out
 * of view, and only when that changes. Stretching stays off until setParallaxImageView and then
 * setViewsBounds, called after layout, have set imageHeight above 0.
 */
package com.cydetia.view.other.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 个人页列表：在顶部继续下拉时拉高头部的背景图，拉过一定距离松手回调 onRefresh，松手后背景图恢复原高；
 * 头部滚出一半时回调 onTopScroll(true)，回来时 onTopScroll(false)
 */
public class ParallaxScollListView extends MUListView {

    public interface OnTopScrollListener {
        void onRefresh();

        void onLoadMore();

        void onTopScroll(boolean isScrollTop);
    }

    /**
     * One listener receives refresh, load-more (forwarded from the parent) and top-scroll changes.
     */
    private OnTopScrollListener onTopScrollListener;
    private View headerView;
    private ImageView imageView;
    /**
     * Base image height. It is -1 until setViewsBounds records it, and while it is -1 both
     * stretching and snap-back are off.
     */
    private int imageHeight = -1;
    private int imageMaxHeight = -1;
    private final int refreshDistance;
    private boolean scrollTop;

    public ParallaxScollListView(Context context) {
        this(context, null);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // Overscroll must be enabled so ListView keeps calling overScrollBy at the top edge.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        // The parent's load-more listener forwards to onTopScrollListener; a later
        // setXListViewListener call would replace this forwarder.
        super.setXListViewListener(new IXListViewListener() {
            @Override
            public void onLoadMore() {
                if (onTopScrollListener != null) {
                    onTopScrollListener.onLoadMore();
                }
            }
        });
    }

    public void setOnTopScrollListener(OnTopScrollListener listener) {
        onTopScrollListener = listener;
    }

    /**
     * header 为列表头部，imageView 为其中随下拉拉高的背景图
     */
    public void setParallaxImageView(View header, ImageView imageView) {
        this.headerView = header;
        this.imageView = imageView;
        // A new image invalidates the old bounds until setViewsBounds runs again.
        imageHeight = -1;
    }

    /**
     * 在布局完成后调用：以背景图当前高度为原高，最多拉到原高的 (1 + zoomRatio) 倍
     */
    public void setViewsBounds(double zoomRatio) {
        // A zero height means the image is not laid out yet, so the call is ignored and must be
        // repeated later.
        if (imageView == null || imageView.getHeight() <= 0) {
            return;
        }
        imageHeight = imageView.getHeight();
        // Example: a height of 300 and zoomRatio 0.5 give a maximum of 450.
        imageMaxHeight = (int) (imageHeight * (1 + zoomRatio));
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY during a touch is a pull down past the top. Each call stretches the
        // image by half the overscroll distance, and the list itself does not overscroll. Example:
        // height 300 and deltaY -40 give 320, capped at imageMaxHeight.
        if (imageHeight > 0 && isTouchEvent && deltaY < 0 && imageView.getHeight() < imageMaxHeight) {
            setImageHeight(Math.min(imageMaxHeight, imageView.getHeight() - deltaY / 2));
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && imageHeight > 0 && imageView.getHeight() > imageHeight) {
            // Example: with a base of 300, releasing at 365 calls onRefresh (65 >= 60), while
            // releasing at 350 only snaps back.
            if (imageView.getHeight() - imageHeight >= refreshDistance && onTopScrollListener != null) {
                onTopScrollListener.onRefresh();
            }
            // Animates over 200ms from the current height to the base height; the refresh callback
            // has already run before this starts.
            ValueAnimator animator = ValueAnimator.ofInt(imageView.getHeight(), imageHeight);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setImageHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        // The event still reaches the list.
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The height is written to the layout params so the header lays out again.
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The parent runs first, so load-more detection still happens.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (headerView == null || onTopScrollListener == null) {
            return;
        }
        // The header counts as scrolled away once a later row is first visible, or once its top is
        // above minus half its height. Example: a header 400 tall with its top at -250 gives -250
        // < -200, so true.
        boolean top = firstVisibleItem > 0 || headerView.getTop() < -headerView.getHeight() / 2;
        // Fires only on transitions; scrollTop starts false, so the first report happens only once
        // the header is scrolled away.
        if (top != scrollTop) {
            scrollTop = top;
            onTopScrollListener.onTopScroll(top);
        }
    }
}
