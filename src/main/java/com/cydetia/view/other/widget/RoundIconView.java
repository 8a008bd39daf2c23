/*
 * IconView with a thin circular outline in its current text color. It is measured square like the
 * filled variant, with 6dp padding and a 1dp stroke.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 圆形边框中的图标字体按钮（如发帖页的“添加人员”），边框与文字同色
 */
public class RoundIconView extends IconView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundIconView(Context context) {
        this(context, null);
    }

    public RoundIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger measured side is used for both dimensions so the outline circle can fit,
        // limited by the parent's spec.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is read on every draw, so the outline follows text color changes, including
        // state-dependent colors.
        borderPaint.setColor(getCurrentTextColor());
        // The stroke is centered on the path, so half its width comes off the radius to keep the
        // outline inside the view. Example: a 40px view and a 3px stroke give radius 18.5, putting
        // the outer edge at 20.
        float radius = (Math.min(getWidth(), getHeight()) - borderPaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        super.onDraw(canvas);
    }
}
