/*
 * Renders a Gallery as a cover flow. A child's horizontal distance from the view's center becomes
 * an effect between -1 and 1. The static transformation step maps that value to alpha, Y-axis
 * rotation and scale, and drawChild maps it to saturation. getChildDrawingOrder draws the selected
 * child last. The camera, paint and color matrix are reused across every child and frame.
 */
package com.cydetia.view.other.libs.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：居中的项正常显示，离中心越远越小、越透明、越灰，并可绕竖轴转动。
 * 效果在离中心 actionDistance 处达到最大；actionDistance 为 Integer.MAX_VALUE 时取视图宽度的一半（覆盖屏幕上的所有项）
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * A sentinel value, not a real distance: getEffect replaces it with half the view's width.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * Defaults for a child at full distance: 30% opaque, fully grey, 75% size and turned 75
     * degrees.
     */
    private float unselectedAlpha = 0.3f;
    private float unselectedSaturation = 0f;
    private float unselectedScale = 0.75f;
    private int maxRotation = 75;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;
    private final Camera camera = new Camera();
    private final Paint layerPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so Gallery calls getChildStaticTransformation for every child.
        setStaticTransformationsEnabled(true);
        // Needed so getChildDrawingOrder is used.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        // The value is passed to Gallery as well as kept here for the transformation.
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * 缩小时的纵向基准：0 顶部对齐，0.5 居中，1 底部对齐
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * 子项离中心的程度，-1（左侧最远）到 1（右侧最远）
     */
    private float getEffect(View child) {
        // With width 1000, the automatic distance is 500. A child centered at 750 gives 0.5, and
        // one centered at 1200 gives 1.4, clamped to 1.
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? getWidth() / 2 : actionDistance;
        // A zero or negative distance, e.g. before layout when the width is 0, treats every child
        // as centered.
        if (distance <= 0) {
            return 0;
        }
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float offset = (childCenter - getWidth() / 2f) / distance;
        return Math.max(-1f, Math.min(1f, offset));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = getEffect(child);
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Alpha falls linearly with distance: with unselectedAlpha 0.3 and amount 0.5, alpha is 1
        // − 0.7 × 0.5 = 0.65.
        t.setAlpha(1 - (1 - unselectedAlpha) * amount);
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            // The sign follows the side: effect 0.5 with maxRotation 75 rotates by −37.5 degrees,
            // and the left side rotates the other way.
            camera.rotateY(-maxRotation * effect);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the child's center to the origin and back makes the rotation turn about the
            // child's center, not its top-left corner.
            matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
            matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        }
        // With unselectedScale 0.75 and amount 0.5, the scale is 0.875. The pivot is horizontally
        // centered and sits at height × scaleDownGravity.
        float scale = 1 - (1 - unselectedScale) * amount;
        matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1 - (1 - unselectedSaturation) * Math.abs(getEffect(child));
        // Fully saturated children skip the offscreen layer and draw normally.
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The layer covers just the child's bounds, and the grey filter applies when the layer is
        // restored onto the canvas.
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), layerPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }

    /**
     * 选中项最后画，压在两侧的项上面
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Converts the selected adapter position to a child index. With 5 children and index 2
        // selected, the order is 0, 1, 3, 4, 2.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        // When the selection is not among the visible children, they draw in natural order.
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i >= selected ? i + 1 : i;
    }
}
