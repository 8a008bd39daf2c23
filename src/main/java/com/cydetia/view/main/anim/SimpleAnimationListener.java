/*
 * Implements all three Animation.AnimationListener callbacks as no-ops, so a subclass only
 * overrides the one it needs.
 */
package com.cydetia.view.main.anim;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，使用者只覆盖需要的回调
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
