/*
 * Text view that draws its own rounded background, either a filled shape or a one-pixel outline,
 * in a color set from XML or through setters. The drawable is rebuilt lazily in onDraw whenever
 * isInit is false; the overridden invalidate clears that flag, so each setter leads to a new
 * background on the next draw.
 */
package com.cydetia.view.feed.view;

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
import android.widget.TextView;

import com.cydetia.view.fjd.R;

public class TagView extends TextView
{
	private int trackLineColor;
	private boolean isSolid = false;
	private boolean isInit = false;
	/**
	 * When not -1, corners use half the view height, giving fully round ends; otherwise
	 * customRadius applies.
	 */
	private int isHalfRadius;
	private float customRadius;
	
	public TagView(Context context)
	{
		this(context, null, -1);
	}

	public TagView(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
		// Defaults when attributes are absent: blue color, outline style, radius flag -1 and
		// custom radius 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		this.trackLineColor = a.getColor(0, Color.BLUE);
		this.isSolid = a.getBoolean(2, false);
		this.isHalfRadius = a.getInt(11, -1);
		this.customRadius = a.getDimension(3, 0);
		a.recycle();
	}

	public TagView(Context context, AttributeSet attrs, int style)
	{
		super(context, attrs, style);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Built here rather than in a constructor because getHeight is only known after layout,
		// and the half-height radius depends on it.
		if (!isInit)
		{
			this.setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
		super.onDraw(canvas);
	}

	public void setTrackSolid(boolean isSolid)
	{
		this.isSolid = isSolid;
		invalidate();
	}

	public void setTrackColor(int color)
	{
		this.trackLineColor = color;
		invalidate();
	}

	@Override
	public void invalidate()
	{
		this.isInit = false;
		super.invalidate();
	}
	
	/**
	 * 设置半径,默认是左右圆角,或自定义半径radius
	 * @return
	 */
	private Drawable getBackgroundDrawable()
	{
		int outerRadius;
		if(isHalfRadius != -1)
		{
			// Radius是所有圆角,设置Padding后可以使之成为左右圆角
			outerRadius = getHeight() / 2;
		}
		else
		{
			outerRadius = (int) customRadius;
		}
		float roundness = outerRadius;
		float[] outerRadii = { roundness, roundness, roundness, roundness, roundness, roundness, roundness, roundness };

		if (isSolid)
		{
			RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
			ShapeDrawable drawable = new ShapeDrawable(rr);
			drawable.getPaint().setColor(trackLineColor);
			drawable.getPaint().setAntiAlias(true);
			drawable.getPaint().setStyle(Paint.Style.FILL);
			return drawable;
		}
		else
		{
			// Outline mode cuts a 1-pixel inset with a radius one smaller; a height of 30 in
			// half-radius mode, for example, gives outer 15 and inner 14.
			int innerRadius = outerRadius - 1;
			float insetSize = 1;
			float roundradii = innerRadius;
			float[] innerRadii = { roundradii, roundradii, roundradii, roundradii, roundradii, roundradii, roundradii,
					roundradii };
			RectF inset = new RectF(insetSize, insetSize, insetSize, insetSize);
			RoundRectShape rr = new RoundRectShape(outerRadii, inset, innerRadii);
			ShapeDrawable drawable = new ShapeDrawable(rr);
			drawable.getPaint().setColor(trackLineColor);
			drawable.getPaint().setAntiAlias(true);
			drawable.getPaint().setStyle(Paint.Style.FILL);
			return drawable;
		}
	}
}
