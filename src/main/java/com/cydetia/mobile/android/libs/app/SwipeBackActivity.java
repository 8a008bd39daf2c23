/*
 * Gives a FragmentActivity the swipe-to-close gesture by creating a SwipeBackLayout in onCreate
 * and wrapping the content with it in onPostCreate.
 */
package com.cydetia.mobile.android.libs.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydetia.mobile.android.libs.SwipeBackLayout;

/**
 * 带侧滑返回的 FragmentActivity：内容在 onPostCreate 时放进 SwipeBackLayout。
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after a typical setContentView in onCreate, so the decor already holds
        // the content to be moved.
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
