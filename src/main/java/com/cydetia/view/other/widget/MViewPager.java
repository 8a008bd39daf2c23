/*
 * ViewPager that treats an IllegalArgumentException from the base intercept logic as "not
 * intercepted", so the touch goes on to the child page.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：页面内缩放图片的多指触摸会让 ViewPager 拦截时抛出 IllegalArgumentException，此处忽略
 */
public class MViewPager extends ViewPager {

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the page, such as a zooming image.
            return false;
        }
    }
}
