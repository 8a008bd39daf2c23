/*
 * Text view that draws a rounded track, then a filled bar whose width is the progress fraction of
 * the view width. It draws its own text last, so the text sits on top of both.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 积分进度条：底色上按进度画出已得部分，文字（如 "120/200"）写在条上。
 */
public class IntegralView extends TextView {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public IntegralView(Context context) {
        this(context, null);
    }

    public IntegralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x55FFFFFF);
        bar.setColor(0xFFFFB300);
    }

    /** 0 到 1 */
    public void setProgress(float progress) {
        // Progress is clamped to the range 0 to 1 before a redraw is requested. For example, 1.4
        // becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, which gives fully round ends. For example, with
        // progress 0.6 on a 200px-wide view, the bar ends at 120px.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, track);
        canvas.drawRoundRect(0, 0, getWidth() * progress, getHeight(), r, r, bar);
        super.onDraw(canvas);
    }
}
