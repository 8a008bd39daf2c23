/*
 * An IconView subclass that paints a single-color rounded-rect background, filled when solid and
 * otherwise a 1 px outline ring. The two-argument constructor reads the color, solid flag and
 * radius settings. The drawable is built lazily in onDraw, where the height needed for the
 * half-height radius is known. invalidate() clears isInit so the next draw builds it again from
 * the current fields.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import com.cydetia.view.fjd.R;

public class TrackBackGroundView extends IconView {

	private int trackLineColor;

	private boolean isSolid = false;

	private int isHalfRadius;

	private float customRadius;

	private boolean isInit = false;

	public TrackBackGroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TrackBackGroundView(Context context) {
		this(context, null, -1);
	}

	/**
	 * Chains to the three-argument constructor first, then reads the attributes. The one-argument
	 * constructor skips this step, so its fields keep Java defaults: color 0 (transparent) and
	 * isHalfRadius 0, which selects the half-height radius.
	 */
	public TrackBackGroundView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		this.trackLineColor = ta.getColor(0, Color.BLUE);
		this.isSolid = ta.getBoolean(2, false);
		this.isHalfRadius = ta.getInt(11, -1);
		this.customRadius = ta.getDimension(3, 0);

		ta.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The background is swapped at most once per invalidation; isInit is set after the swap so
		// later draws reuse the same drawable.
		if (!isInit) {
			this.setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
		super.onDraw(canvas);
	}

	/**
	 * Only invalidate() is needed, since the background is rebuilt in onDraw rather than in
	 * onLayout.
	 */
	public void setTrackSolid(boolean trackSolid) {
		this.isSolid = trackSolid;

		this.invalidate();
	}

	public void setTrackColor(int trackLineColor) {
		this.trackLineColor = trackLineColor;

		this.invalidate();
	}

	@Override
	public void invalidate() {
		isInit = false;
		super.invalidate();
	}

	private Drawable getBackgroundDrawable() {
		ShapeDrawable outRect = null;

		int radius = 0;
		if (this.isHalfRadius != -1) {
			radius = this.getHeight() / 2;
		} else {
			radius = (int) this.customRadius;
		}

		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape outRoundRect = null;
		// Solid mode gives one filled rounded rect. Otherwise a ring is made with inner corners
		// one pixel smaller and a 1 px inset; for example, radius 12 gives inner corners of 11.
		if (this.isSolid) {
			outRoundRect = new RoundRectShape(outerR, null, null);
		} else {
			float[] innerR = new float[] { radius - 1, radius - 1, radius - 1, radius - 1, radius - 1, radius - 1,
					radius - 1, radius - 1 };
			RectF inset = new RectF(1, 1, 1, 1);
			outRoundRect = new RoundRectShape(outerR, inset, innerR);
		}

		outRect = new ShapeDrawable(outRoundRect);
		outRect.getPaint().setColor(this.trackLineColor);
		outRect.getPaint().setAntiAlias(true);
		outRect.getPaint().setStyle(Paint.Style.FILL);

		return outRect;
	}

}
