/*
 * Draws a rounded-rectangle button with up to two text labels, and builds its border, fill and
 * tint background in code from styled attributes. The constructor reads colors, the radius mode,
 * the solid flag and each label's text, size and color, then initView inflates the layout and
 * either fills or hides the two labels. The background waits for onLayout because the half-height
 * radius needs a measured height. isInit records that the background matches the current state,
 * and invalidate() clears it so the next layout pass rebuilds it.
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
import com.cydetia.mobile.android.tools.PhoneUtil;


public class TagButton extends RelativeLayout {

	private int trackLineColor;
	private int trackInnerColor;
	private int trackPressColor;
	private float customRadius;
	private String leftText;
	private String rightText;
	/**
	 * Stays -1 when the attribute is absent; any other value makes getBackgroundDrawable use half
	 * the view's height as the corner radius instead of customRadius.
	 */
	private int isHalfRadius;
	private boolean isSolid = false;
	/**
	 * True once the background matches the current fields; invalidate() clears it so the next
	 * onLayout builds the background again.
	 */
	private boolean isInit = false;
	private float leftTextSize;
	private float rightTextSize;
	private int leftTextColor;
	private int rightTextColor;
	private IconView leftTextView;
	private IconView rightTextView;

	public TagButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by index from the styleable; inner and press colors default to the
		// line color, so with no attributes the whole track is one blue color.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		this.trackLineColor = ta.getColor(0, Color.BLUE);
		this.trackInnerColor = ta.getColor(1, trackLineColor);
		this.trackPressColor = ta.getColor(10, trackLineColor);
		this.isSolid = ta.getBoolean(2, false);
		this.isHalfRadius = ta.getInt(11, -1);
		this.customRadius = ta.getDimension(3, 0);
		this.leftText = ta.getString(4);
		this.leftTextColor = ta.getColor(5, getResources().getColor(R.color.color_666666));
		// Default sizes are converted from dp to pixels here, which is why initView applies them
		// with COMPLEX_UNIT_PX and they are not scaled a second time.
		this.leftTextSize = ta.getDimension(6, PhoneUtil.dip2px(context, 15.0F));
		this.rightText = ta.getString(7);
		this.rightTextColor = ta.getColor(8, getResources().getColor(R.color.color_666666));
		this.rightTextSize = ta.getDimension(9, PhoneUtil.dip2px(context, 14.0F));
		ta.recycle();

		initView(context);
	}

	/**
	 * Both shorter constructors pass -1 as defStyle and reach the same attribute reading and
	 * inflation.
	 */
	public TagButton(Context context) {
		this(context, null, -1);
	}

	public TagButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	protected void initView(Context context) {
		inflate(context, R.layout.view_trackbutton, this);
		leftTextView = (IconView) findViewById(R.id.left_tv);
		rightTextView = (IconView) findViewById(R.id.right_tv);

		// A blank label is hidden with GONE so it takes no space; color and size are applied only
		// to labels that are shown.
		if (StringUtil.isBlank(this.leftText) == false) {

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

		// Runs after super.onLayout so getHeight() is final; building the background before layout
		// would give a half-height radius of 0.
		if (!isInit) {
			this.setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
	}

	@Override
	public void invalidate() {
		// Any invalidate() call, not only the setters', marks the background stale; it is rebuilt
		// on the next onLayout, not on draw.
		isInit = false;
		super.invalidate();
	}

	public void setTrackSolid(boolean trackSolid) {
		this.isSolid = trackSolid;

		// invalidate() alone only schedules a redraw; requestLayout() forces the onLayout pass
		// where the background is rebuilt.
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
		// When the fill equals the border, as in the one-color style, both follow the new color; a
		// distinct fill color is kept and only the border changes.
		if (trackInnerColor == this.trackLineColor) {
			this.trackLineColor = color;
			this.trackInnerColor = color;
		} else {
			this.trackLineColor = color;

		}

		// Rebuilds at once from the current height, without waiting for layout.
		this.setBackgroundDrawable(getBackgroundDrawable());
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Setting a background can replace the view's padding with the drawable's own, so the
		// padding is saved first and restored afterwards to keep the declared spacing.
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
		// Example: a 40 px tall view in half-radius mode gets radius 20, so the outer corners are
		// 20 and the inner corners 19 inside the 1 px inset.
		if (this.isHalfRadius != -1) {
			radius = this.getHeight() / 2;
		} else {
			radius = (int) this.customRadius;
		}

		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		float[] innerR = new float[] { radius - 1, radius - 1, radius - 1, radius - 1, radius - 1, radius - 1,
				radius - 1, radius - 1 };
		// Together with innerR, this 1 px inset on every side cuts the shape into a 1 px ring that
		// forms the border.
		RectF inset = new RectF(1, 1, 1, 1);

		if (this.isSolid) {
			RoundRectShape outRoundRect = new RoundRectShape(outerR, inset, innerR);
			// In solid mode the inner shape is a filled rounded rect inset inside the ring, so the
			// fill color shows inside the border.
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
			trackLayer.setLayerInset(1, 1, 1, 1, 1);
		} else {
			// Outline mode has only the 1 px ring in the line color, so the inside of the ring
			// shows what lies behind it.
			RoundRectShape roundRect = new RoundRectShape(outerR, inset, innerR);
			outRect = new ShapeDrawable(roundRect);
			outRect.getPaint().setColor(this.trackLineColor);
			outRect.getPaint().setAntiAlias(true);
			outRect.getPaint().setStyle(Paint.Style.FILL);
			trackLayer = new LayerDrawable(new Drawable[] { outRect });
		}
		// Tint layer covering the whole rounded rect, stacked above the track layer.
		RoundRectShape inRoundRect = new RoundRectShape(outerR, null, null);
		pressRect = new ShapeDrawable(inRoundRect);
		pressRect.getPaint().setColor(this.trackLineColor);
		pressRect.getPaint().setAntiAlias(true);
		pressRect.getPaint().setStyle(Paint.Style.FILL);
		// setAlpha replaces the color's alpha byte, so the tint is the line color at 19/255, about
		// 7% opacity.
		pressRect.getPaint().setAlpha(19);
		LayerDrawable layer = new LayerDrawable(new Drawable[] { trackLayer, pressRect });
		StateListDrawable bg = new StateListDrawable();
		// Pressed and default states both map to the same layer, so the tint is drawn in every
		// state; the empty state set matches any state and is added after the pressed entry.
		bg.addState(new int[] { android.R.attr.state_pressed }, layer);
		bg.addState(new int[] {}, layer);
		return bg;
	}

}
