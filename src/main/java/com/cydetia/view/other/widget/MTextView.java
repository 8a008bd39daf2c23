/*
 * TextView that reports a touch as consumed only when it lands on a ClickableSpan. onTouchEvent
 * clears linkHit, lets the TextView pass the event to its movement method, and returns the flag.
 * LocalLinkMovementMethod sets the flag when it finds a link at the touch point. Without a link
 * hit the view returns false, so the touch goes on to the parent, such as a list row.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文字中的链接可以点击，点在链接以外的地方时不消费触摸，由所在的列表行处理点击
 */
public class MTextView extends TextView {

    /**
     * Per-event result written by LocalLinkMovementMethod during super.onTouchEvent; it only has
     * meaning right after that call.
     */
    private boolean linkHit;

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        super.onTouchEvent(event);
        // The return value of super is ignored; only a link hit decides whether the event is
        // consumed.
        return linkHit;
    }

    /**
     * 只处理链接的点击；没点中链接时返回 false，让事件继续交给上层
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * Created on the first getInstance call and then shared by every view that uses it.
         */
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves and other actions go only to Touch for scrolling, with no link lookup.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            // Converts the touch point to layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Spans covering that character offset; when several overlap, only the first one
            // returned is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                // Returns false so the parent gets the touch, though Touch still sees the event
                // for scrolling.
                return false;
            }
            // The click fires on UP over whichever link is under the finger at that moment; on
            // DOWN the link text is only selected so it shows as pressed.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            // Only MTextView instances get the flag; other TextViews just receive the true return
            // value.
            if (widget instanceof MTextView) {
                ((MTextView) widget).linkHit = true;
            }
            return true;
        }
    }
}
