/*
 * Animates a view so it turns about its vertical axis while moving in depth, building a Camera
 * matrix on each frame. With isZoomin true the view starts pushed back and turned 90 degrees, and
 * ends flat at full size. With isZoomin false it does the reverse. initialize sets the start
 * delay, a 150 ms duration, deceleration and holding the final frame.
 */
package com.cydetia.view.main.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class MenuAnimation extends Animation {
	private int centerX;
	private int centerY;
	private Camera camera = new Camera();
	private int startTime;
	private boolean isZoomin;

	public MenuAnimation(int startTime, boolean isZoomin) {
		this.startTime = startTime;
		this.isZoomin = isZoomin;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.setStartOffset(startTime);
		this.centerX = width / 2;
		this.centerY = height / 2;
		this.setDuration(150);
		this.setFillAfter(true);
		this.setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		float _interpolatedTime = interpolatedTime;
		int rot = -1;

		camera.save();
		// Zooming out flips progress and the rotation sign. For example, at t=0.25 the view is at
		// depth 150 and turned 67.5 degrees the other way.
		if (isZoomin == false) {
			_interpolatedTime = 1 - interpolatedTime;
			rot = 1;
		}

		// Depth is 200*(1-t), so t=1 gives 0 (full size) and t=0 gives 200 (pushed back).
		camera.translate(0, 0, 200 * (1 - _interpolatedTime));
		camera.rotateY(90 * (1 - _interpolatedTime) * rot);
		camera.getMatrix(matrix);
		// The pre and post translations move the pivot from the top-left corner to the view's
		// centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		camera.restore();
	}
}
