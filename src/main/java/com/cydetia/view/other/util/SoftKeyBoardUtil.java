/*
 * Detects the soft keyboard showing and hiding by watching the activity window's visible height on
 * each global layout pass and reporting large shrinks or growths to a listener. Instances come
 * only from register, which creates the watcher and attaches the layout listener. onDestroy drops
 * the activity and root view, so later layout passes return early.
 */
package com.cydetia.view.other.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cydetia.mobile.android.framework.activity.BaseActivity;

public class SoftKeyBoardUtil {

    private BaseActivity activity;
    private View rootView;
    private int rootViewVisibleHeight;
    private SoftKeyBoardVisibilityListener softKeyBoardVisibilityListener;
    /**
     * Height change in pixels that must be exceeded to count as a keyboard event; 0 means 40% of
     * the display height is used.
     */
    private int threshold;

    private SoftKeyBoardUtil(BaseActivity activity) {
        this.activity = activity;
    }

    private SoftKeyBoardUtil(BaseActivity activity, int threshold) {
        this.activity = activity;
        this.threshold = threshold;
    }

    public void setSoftKeyBoardVisibilityListener(SoftKeyBoardVisibilityListener l) {
        softKeyBoardVisibilityListener = l;
        init();
    }

    private void init() {
        if (activity != null) {
            if (threshold == 0) {
                // For example, a 2000 px tall display gives a threshold of 800 px.
                threshold = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.4f);
            }

            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView == null) {
                        return;
                    }
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int h = r.height();
                    // The first layout pass only records the baseline height; later passes compare
                    // against it.
                    if (rootViewVisibleHeight == 0) {
                        rootViewVisibleHeight = h;
                    } else if (rootViewVisibleHeight == h) {
                        return;
                    } else {
                        // Shrinking by more than the threshold means the keyboard opened, and the
                        // new height becomes the baseline so the later growth can be detected.
                        // Changes within the threshold are ignored and leave the baseline
                        // unchanged.
                        if (rootViewVisibleHeight - h > threshold) {
                            //键盘弹出
                            if (softKeyBoardVisibilityListener != null) {
                                softKeyBoardVisibilityListener.onShow();
                            }
                            rootViewVisibleHeight = h;
                            return;
                        }
                        if (h - rootViewVisibleHeight > threshold) {
                            //键盘收起
                            if (softKeyBoardVisibilityListener != null) {
                                softKeyBoardVisibilityListener.onHide();
                            }
                            rootViewVisibleHeight = h;
                            return;
                        }
                    }

                }
            });
        }
    }

    public static SoftKeyBoardUtil register(BaseActivity activity, SoftKeyBoardVisibilityListener l) {
        return register(activity, l, 0);
    }

    /**
     * A threshold of 0 selects the 40%-of-display default in init.
     */
    public static SoftKeyBoardUtil register(BaseActivity activity, SoftKeyBoardVisibilityListener l, int threshold) {
        SoftKeyBoardUtil util = new SoftKeyBoardUtil(activity, threshold);
        util.setSoftKeyBoardVisibilityListener(l);
        return util;
    }

    public void onDestroy() {
        if (activity != null) {
            activity = null;
        }
        if (rootView != null) {
            rootView = null;
        }
    }

    public interface SoftKeyBoardVisibilityListener {
        void onShow();

        void onHide();
    }

}
