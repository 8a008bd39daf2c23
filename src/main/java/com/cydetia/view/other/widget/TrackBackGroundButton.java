/*
 * Draws a rounded-rectangle button with up to two text labels over a background built in code: a 1
 * px border ring, an optional inner fill, and a dark overlay shown only while pressed. The
 * constructor reads styled attributes and initView fills or hides the labels, rewriting the left
 * label's text when Configuration asks for it. The background is built in onLayout once the height
 * is known. The isInit flag marks it current, and invalidate() clears that flag so setters that
 * change state followed by requestLayout() cause a rebuild.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;

public class TrackBackGroundButton extends RelativeLayout {

	private int trackLineColor;
	private int trackInnerColor;
	private int trackPressColor;
	private float customRadius;
	private String leftText;
	private String rightText;
	/**
	 * Keeps -1 when the attribute is missing; any other value selects a corner radius of half the
	 * measured height instead of customRadius.
	 */
	private int isHalfRadius;
	private boolean isSolid = false;
	/**
	 * Cleared by invalidate() and set again in onLayout once the background has been rebuilt from
	 * the current fields.
	 */
	private boolean isInit = false;
	private float leftTextSize;
	private float rightTextSize;
	private int leftTextColor;
	private int rightTextColor;
	private IconView leftTextView;
	private IconView rightTextView;

	public TrackBackGroundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by styleable index; inner and press colors fall back to the line
		// color, so a bare declaration draws a single blue track.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		this.trackLineColor = ta.getColor(0, Color.BLUE);
		this.trackInnerColor = ta.getColor(1, trackLineColor);
		this.trackPressColor = ta.getColor(10, trackLineColor);
		this.isSolid = ta.getBoolean(2, false);
		this.isHalfRadius = ta.getInt(11, -1);
		this.customRadius = ta.getDimension(3, 0);
		this.leftText = ta.getString(4);
		this.leftTextColor = ta.getColor(5, getResources().getColor(R.color.color_666666));
		// dip2px turns the default sizes into pixels, matching the COMPLEX_UNIT_PX unit that
		// initView uses when applying them.
		this.leftTextSize = ta.getDimension(6, PhoneUtil.dip2px(context, 15.0F));
		this.rightText = ta.getString(7);
		this.rightTextColor = ta.getColor(8, getResources().getColor(R.color.color_666666));
		this.rightTextSize = ta.getDimension(9, PhoneUtil.dip2px(context, 14.0F));
		ta.recycle();

		initView(context);
	}

	/**
	 * The shorter constructors pass -1 as defStyle and run the full attribute reading and
	 * inflation.
	 */
	public TrackBackGroundButton(Context context) {
		this(context, null, -1);
	}

	public TrackBackGroundButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	protected void initView(Context context) {
		inflate(context, R.layout.view_trackbutton, this);
		leftTextView = (IconView) findViewById(R.id.left_tv);
		rightTextView = (IconView) findViewById(R.id.right_tv);

		// A blank label becomes GONE and takes no space; only shown labels get their color and
		// size.
		if (StringUtil.isBlank(this.leftText) == false) {

			// When Configuration reports the setting for this context, the leftText field itself
			// is overwritten with the ResourceUtils result before display; the right label is
			// never rewritten.
			if (Configuration.isReplaceCommunityWithUnit(context)) {
				leftText = ResourceUtils.replaceCommunityWithUnit(leftText);
			}

			this.leftTextView.setText(this.leftText);
			this.leftTextView.setTextColor(leftTextColor);
			this.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
		} else {
			this.leftTextView.setVisibility(View.GONE);
		}

		if (StringUtil.isBlank(this.rightText) == false) {
			this.rightTextView.setText(this.rightText);
			this.rightTextView.setTextColor(rightTextColor);
			this.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
		} else {
			this.rightTextView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Runs after super.onLayout so getHeight() holds the final value; half-radius mode would
		// otherwise get radius 0.
		if (!isInit) {
			this.setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
	}

	@Override
	public void invalidate() {
		// Every invalidate() call, including those not made by the setters here, marks the
		// background stale until the next onLayout.
		isInit = false;
		super.invalidate();
	}

	public void setTrackSolid(boolean trackSolid) {
		this.isSolid = trackSolid;

		// requestLayout() is needed as well, because the rebuild happens in onLayout and
		// invalidate() alone does not run a layout pass.
		this.invalidate();
		this.requestLayout();
	}

	public void setTrackColor(int trackLineColor) {
		this.trackLineColor = trackLineColor;

		this.invalidate();
		this.requestLayout();
	}

	public TextView getLeftText() {
		return this.leftTextView;
	}

	public TextView getRightText() {
		return this.rightTextView;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Equal line and inner colors mean a one-color track, so both take the new color; when
		// they differ, the fill is kept and only the border changes.
		if (trackInnerColor == this.trackLineColor) {
			this.trackLineColor = color;
			this.trackInnerColor = color;
		} else {
			this.trackLineColor = color;

		}

		this.setBackgroundDrawable(getBackgroundDrawable());
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Padding is saved before the swap and restored after, because installing a background can
		// replace the view's padding with the drawable's.
		int paddingTop = this.getPaddingTop();
		int paddingLeft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		int paddingBottom = this.getPaddingBottom();
		super.setBackgroundDrawable(background);
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		return;
	}

	private Drawable getBackgroundDrawable() {
		ShapeDrawable outRect = null;
		ShapeDrawable inRect = null;
		ShapeDrawable pressRect = null;
		LayerDrawable trackLayer = null;

		int radius = 0;
		// Example: a 48 px tall view in half-radius mode gets radius 24, outer corners 24 and
		// inner corners 23 inside a 1 px inset.
		if (this.isHalfRadius != -1) {
			radius = this.getHeight() / 2;
		} else {
			radius = (int) this.customRadius;
		}

		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		float[] innerR = new float[] { radius - 1, radius - 1, radius - 1, radius - 1, radius - 1, radius - 1,
				radius - 1, radius - 1 };
		// This 1 px inset on each side, with the inner radii, hollows the shape into a 1 px border
		// ring.
		RectF inset = new RectF(1, 1, 1, 1);

		if (this.isSolid) {
			RoundRectShape outRoundRect = new RoundRectShape(outerR, inset, innerR);
			RoundRectShape inRoundRect = new RoundRectShape(innerR, null, null);
			outRect = new ShapeDrawable(outRoundRect);
			outRect.getPaint().setColor(this.trackLineColor);
			outRect.getPaint().setAntiAlias(true);
			outRect.getPaint().setStyle(Paint.Style.FILL);
			inRect = new ShapeDrawable(inRoundRect);
			inRect.getPaint().setColor(this.trackInnerColor);
			inRect.getPaint().setAntiAlias(true);
			inRect.getPaint().setStyle(Paint.Style.FILL);
			trackLayer = new LayerDrawable(new Drawable[] { outRect, inRect });
			// The fill sits inside the 1 px border ring, so a different inner color keeps the border.
			trackLayer.setLayerInset(1, 1, 1, 1, 1);
		} else {
			// Outline mode has only the ring in the line color, so the middle of the button shows
			// what lies behind it.
			RoundRectShape roundRect = new RoundRectShape(outerR, inset, innerR);
			outRect = new ShapeDrawable(roundRect);
			outRect.getPaint().setColor(this.trackLineColor);
			outRect.getPaint().setAntiAlias(true);
			outRect.getPaint().setStyle(Paint.Style.FILL);
			trackLayer = new LayerDrawable(new Drawable[] { outRect });
		}
		// dark translucent overlay shown only while pressed
		RoundRectShape inRoundRect = new RoundRectShape(outerR, null, null);
		pressRect = new ShapeDrawable(inRoundRect);
		// setAlpha(76) replaces the 0x0d alpha of this color, so the overlay is black at 76/255,
		// about 30% opacity.
		pressRect.getPaint().setColor(0x0d000000);
		pressRect.getPaint().setAntiAlias(true);
		pressRect.getPaint().setStyle(Paint.Style.FILL);
		pressRect.getPaint().setAlpha(76);
		LayerDrawable layer = new LayerDrawable(new Drawable[] { trackLayer, pressRect });
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable uses the first matching entry and the empty state set matches every
		// state, so the pressed entry is added first and the bare track last as the fallback.
		bg.addState(new int[] { android.R.attr.state_pressed }, layer);
		bg.addState(new int[] {}, trackLayer);
		return bg;
	}

}
