/*
 * Renders a view that has no window into a new ARGB_8888 bitmap by running the measure, layout and
 * draw passes itself.
 */
package com.cydetia.view.other.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * 把（未加入界面的）视图按自身内容大小测量、布局后画成图片
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The 1 px floor keeps Bitmap.createBitmap from being called with a zero width or height.
        int width = Math.max(view.getMeasuredWidth(), 1);
        int height = Math.max(view.getMeasuredHeight(), 1);
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
