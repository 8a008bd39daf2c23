/*
 * IconView drawn on a filled circle. Measurement forces a square of the larger side, and onDraw
 * paints the circle first, then lets the icon text render on top. Defaults are centered white
 * text, 10dp padding and a gray circle.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 画在实心圆上的图标字体（分享平台、我的页面菜单、发帖按钮），圆的颜色由 setCirclePaintColor 设置
 */
public class RecCircleView extends IconView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecCircleView(Context context) {
        this(context, null);
    }

    public RecCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        circlePaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions take the larger measured size so the circle can fit, still limited by
        // the parent's spec through resolveSize.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public void setCirclePaintColor(int color) {
        circlePaint.setColor(color);
        // A redraw is needed because the paint is only read in onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before super so the text appears above it. The radius uses the
        // smaller side in case the spec left the view non-square.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
