/*
 * Adds zoom and pan to an ImageView by driving its image matrix. baseMatrix fits the drawable,
 * centered, into the padded view and is rebuilt by update. suppMatrix holds the user's scale and
 * translation, and drawMatrix is their product, recomputed by apply after every change. Pinches,
 * double taps and drags change suppMatrix, then apply shifts it so the image edges stay against
 * the view edges. onTouch feeds both detectors and always consumes the event, and a size change on
 * layout triggers update.
 */
package com.cydetia.view.other.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势：双指缩放（1 到 3 倍）、双击放大或还原、放大后拖动、单击回调 OnViewTapListener、长按转为 View 的长按
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scale limits relative to the fitted size: pinches clamp to MIN..MAX, and a double tap
     * toggles to MID.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer for reading matrix values in getScale.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: a current scale of 2.5 and a factor of 1.4 give 3.5, clamped to 3.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Anything above 1.01 counts as zoomed, which absorbs float error, so a double tap
                // then returns to 1; otherwise it zooms to 2 around the tap point.
                zoomTo(getScale() > MIN_SCALE + 0.01f ? MIN_SCALE : MID_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 drags are ignored, so a fitted image cannot be panned.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses become the view's own long click, so a long-click listener set on
                // the view receives them.
                imageView.performLongClick();
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /**
     * 当前相对“适应视图”大小的缩放倍数
     */
    public float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix only ever gets uniform scaling and translation, so its X scale equals the
        // zoom factor.
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Ratio from the current zoom to the target, applied about the focus point so that point
        // stays fixed before apply adjusts the edges. Example: current 2 and target 3 give 1.5.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /**
     * 图片或视图大小变化后重新按适应视图居中显示
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Both matrices are reset, so any current zoom and pan are lost.
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a non-positive intrinsic size, or a view not laid out yet, baseMatrix
        // stays the identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /**
     * 放大后图片边缘不离开视图边缘，小于视图的方向上居中
     */
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // First pass maps the drawable bounds through the current matrices to find where the
            // image would land.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // The edge correction is added to suppMatrix, and drawMatrix is recomputed below.
            suppMatrix.postTranslate(fix(rect.left, rect.right, imageView.getWidth()),
                    fix(rect.top, rect.bottom, imageView.getHeight()));
        }
        // Rebuilt after the correction so the applied matrix includes it; without a drawable only
        // this part runs.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis. An image no larger than the view is centered: a view of
     * 1000 with the image at 100..700 gives (1000-600)/2-100 = 100, moving it to 200..800. A
     * larger image closes a gap at the start (start 50 gives -50) or at the end (end 900 in a view
     * of 1000 gives 100).
     */
    private static float fix(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // 放大时拖动图片，不让外层 ViewPager 翻页
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || ev.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Always true so the view receives the whole gesture; the view's own onTouchEvent, and
        // with it normal click handling, is not reached.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change rebuilds the matrices; a move without a resize keeps the current
        // zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
