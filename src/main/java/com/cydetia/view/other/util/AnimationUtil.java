/*
 * Slides views vertically to show or hide them, with offsets measured in multiples of the view's
 * own height.
 */
package com.cydetia.view.other.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	/**
	 * 显示viewGroup并播放从上方滑入的动画
	 * 
	 * @param viewGroup
	 * @param duration
	 */
	public static void getFadeInAnimation(ViewGroup viewGroup, int duration) {
		viewGroup.setVisibility(View.VISIBLE);
		// Y goes from -1.0 (one full own height above) to 0, so the group slides down into place.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// Keeps the view at the animation's end position after it finishes.
		animation.setFillAfter(true);
		animation.setDuration(duration);
		viewGroup.startAnimation(animation);
	}

	/**
	 * 在child上播放向上滑出的动画，结束后隐藏parent
	 * 
	 * @param parent
	 * @param child
	 * @param duration
	 */
	public static void getFadeOutAnimation(final ViewGroup parent, ViewGroup child, int duration) {
		// Y goes from 0 to -1.0, moving the child up by its own height; the parent is hidden only
		// once this ends, so the child stays visible while it moves.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				parent.setVisibility(View.GONE);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
		child.startAnimation(animation);
	}
}
