/*
 * ScrollView that reports each scroll position change to one optional OnScrollerListener. The
 * callback gets the new and old horizontal and vertical offsets (l, t, oldl, oldt) in pixels.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MScrollView extends ScrollView {

    private OnScrollerListener onScrollerListener;

    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs before ScrollView's own handling. With no listener set, the view
        // scrolls like a plain ScrollView.
        if (onScrollerListener != null) {
            onScrollerListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Holds one listener only: a new call replaces the old one, and null removes it.
     */
    public void setOnScrollerListener(OnScrollerListener onScrollerListener) {
        this.onScrollerListener = onScrollerListener;
    }

    public interface OnScrollerListener {
        // 滑动位置变化时回调
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
