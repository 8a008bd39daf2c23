/*
 * Reports reading progress of a scrollable protocol text to one listener and remembers whether the
 * end has been reached. Completion is detected in two ways. On layout, it counts when the only
 * child fits inside the padded viewport. On scroll, it counts when the viewport's bottom edge
 * meets the child's bottom. Both set a flag that the shown code never clears.
 */
package com.cydetia.view.other.widget.protocol_dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ProtocolScrollView extends ScrollView {

    private OnReadingProcessListener readingProcessListener;
    /**
     * Once set, it stops the layout path from notifying again and stops onReadStarted from firing
     * when scrolled back to the top.
     */
    private boolean isReadCompleted;

    public ProtocolScrollView(Context context) {
        super(context);
    }

    public ProtocolScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtocolScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReadingProcessListener(OnReadingProcessListener readingProcessListener) {
        this.readingProcessListener = readingProcessListener;
    }

    public boolean isReadCompleted() {
        return isReadCompleted;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // content that fits without scrolling never fires a scroll event, so it counts as read here
        if (readingProcessListener != null && !isReadCompleted && getChildCount() > 0 && getHeight() > 0
                && getChildAt(0).getHeight() > 0
                && getChildAt(0).getHeight() <= getHeight() - getPaddingTop() - getPaddingBottom()) {
            isReadCompleted = true;
            readingProcessListener.onReadCompleted();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (readingProcessListener != null) {
            if (getScrollY() == 0 && !isReadCompleted)
                readingProcessListener.onReadStarted();
            // scrolled to the bottom of the content
            else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                // Only an exact match counts: with height 800, padding 20 on each side and a
                // 2000-pixel child, completion fires only when scrollY is 1240.
                isReadCompleted = true;
                readingProcessListener.onReadCompleted();
            } else {
                readingProcessListener.onReading();
            }
        }
    }

    public interface OnReadingProcessListener {
        void onReadStarted();

        void onReadCompleted();

        void onReading();
    }

}
