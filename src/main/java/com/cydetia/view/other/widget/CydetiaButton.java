/*
 * A RelativeLayout button that inflates button_cydetia with an icon-font text on the left and a
 * plain text on the right, and builds its own rounded background. Colours, fill mode, corner
 * radius and both texts come from the TrackBackGroundView styleable. The background is a
 * StateListDrawable with a 1 px border ring, an optional inner fill and a pressed overlay. It is
 * rebuilt in onLayout after each invalidate, because a half-height radius needs the measured
 * height.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.mobile.android.tools.PhoneUtil;

public class CydetiaButton extends RelativeLayout {

    private boolean isSolid = false;
    private int trackLineColor;
    private int trackInnerColor;
    private int trackPressColor;
    /**
     * -1 means the corner radius comes from customRadius. Any other value makes the radius half
     * the height, giving a pill shape.
     */
    private int isHalfRadius;
    private float customRadius;
    private boolean isInit = false;

    private IconView leftTextView;
    private TextView rightTextView;

    private String leftText;
    private int leftTextColor;
    private float leftTextSize;

    private String rightText;
    private int rightTextColor;
    private float rightTextSize;

    public CydetiaButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CydetiaButton(Context context){
        this(context, null);
    }

    public CydetiaButton(Context context,AttributeSet attrs,int def){
        super(context, attrs, def);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
        trackLineColor = t.getColor(0, Color.BLUE);
        // The inner fill defaults to the border colour. setBackgroundColor relies on this equality
        // to decide whether the fill follows a colour change.
        trackInnerColor = t.getColor(1, trackLineColor);
        trackPressColor = t.getColor(10,trackLineColor);
        isSolid = t.getBoolean(2, false);
        isHalfRadius = t.getInt(11,-1);
        customRadius = t.getDimension(3,0);

        leftText = t.getString(4);
        leftTextColor = t.getColor(5, getResources().getColor(R.color.color_666666));
        leftTextSize = t.getDimension(6, PhoneUtil.dip2px(context,15));

        rightText = t.getString(7);
        rightTextColor = t.getColor(8, getResources().getColor(R.color.color_666666));
        rightTextSize = t.getDimension(9, PhoneUtil.dip2px(context,14));
        t.recycle();
        initView(context);
    }

    protected void initView(Context cxt){
        // The layout is inflated directly into this view, so left_tv and right_tv are found as its
        // children.
        inflate(cxt, R.layout.button_cydetia, this);
        leftTextView = (IconView) findViewById(R.id.left_tv);
        rightTextView = (TextView) findViewById(R.id.right_tv);
        // A blank left or right text hides its view with GONE instead of leaving an empty slot.
        if(!StringUtil.isBlank(leftText)){
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }else {
            leftTextView.setVisibility(GONE);
        }

        if(!StringUtil.isBlank(rightText)){
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }else {
            rightTextView.setVisibility(GONE);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The background is built once per layout pass after an invalidate, at a time when
        // getHeight is valid for the half-height radius.
        if(!isInit){
            setBackgroundDrawable(getBackgroundDrawable());
            isInit = true;
        }
    }

    @Override
    public void invalidate() {
        // Clearing the flag marks the background as out of date. The setters pair invalidate with
        // requestLayout because only a layout pass reaches onLayout to rebuild it.
        isInit = false;
        super.invalidate();
    }

    public void setTrackSolid(boolean isSolid){
        this.isSolid = isSolid;
        invalidate();
        requestLayout();
    }

    public void setTrackColor(int color){
        this.trackLineColor =color;
        invalidate();
        requestLayout();
    }

    public TextView getLeftText() {
        return leftTextView;
    }

    public TextView getRightText() {
        return rightTextView;
    }

    @Override
    public void setBackgroundColor(int color) {
        // If fill and border shared a colour, both take the new one so the solid button stays one
        // colour. Otherwise only the border changes and the separate fill is kept.
        if ( trackInnerColor == trackLineColor) {
            trackLineColor = color;
            trackInnerColor = color;
        }else {
            trackLineColor = color;
        }
        // This rebuilds immediately using the current height, without waiting for a layout pass.
        setBackgroundDrawable(getBackgroundDrawable());
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // The padding is saved and restored because setting a background drawable can replace the
        // view's padding with the drawable's padding.
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        super.setBackgroundDrawable(d);
        setPadding(left, top, right, bottom);
    }

    private Drawable getBackgroundDrawable() {
        Drawable bg;
        LayerDrawable ressed;
        int corner;
        // With a half-height radius and a height of 40, the corner is 20 and the inner radii are
        // 19. They are one less to follow the 1 px inset of the ring.
        if(isHalfRadius!=-1){
            corner = getHeight() / 2;
        }else {
            corner = (int) customRadius;
        }
        float[] rids = { corner, corner, corner, corner, corner, corner,corner, corner };
        float[] inrids = { corner - 1, corner - 1, corner - 1, corner - 1,corner - 1, corner - 1, corner - 1, corner - 1 };

        if (isSolid) {
            // In solid mode an inner fill of trackInnerColor sits inside the 1 px border ring.
            RoundRectShape rr = new RoundRectShape(rids, new RectF(1, 1, 1, 1), inrids);
            RoundRectShape innerShape = new RoundRectShape(inrids, null, null);

            // The outer shape is a filled ring 1 px thick in the border colour; its inner hole is
            // cut by the RectF(1,1,1,1) inset.
            ShapeDrawable d = new ShapeDrawable(rr);
            d.getPaint().setColor(trackLineColor);
            d.getPaint().setAntiAlias(true);
            d.getPaint().setStyle(Paint.Style.FILL);

            ShapeDrawable innerDrawable = new ShapeDrawable(innerShape);
            innerDrawable.getPaint().setColor(trackInnerColor);
            innerDrawable.getPaint().setAntiAlias(true);
            innerDrawable.getPaint().setStyle(Paint.Style.FILL);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{d,innerDrawable});
            // The fill layer is inset 1 px on each side so it sits exactly inside the border ring.
            layers.setLayerInset(1, 1, 1, 1, 1);
            bg = layers;
        } else {
            // In outline mode only the 1 px ring is drawn and the interior stays transparent.
            RoundRectShape borderShape = new RoundRectShape(rids, new RectF(1, 1, 1, 1), inrids);
            ShapeDrawable borderDrawable = new ShapeDrawable(borderShape);
            borderDrawable.getPaint().setColor(trackLineColor);
            borderDrawable.getPaint().setAntiAlias(true);
            borderDrawable.getPaint().setStyle(Paint.Style.FILL);
            bg = new LayerDrawable(new Drawable[] { borderDrawable });
        }
        // The pressed overlay is a stroked rounded rectangle over the normal background.
        // setAlpha(76) replaces the 0x0d alpha of the colour set just before it.
        RoundRectShape down = new RoundRectShape(rids, null, null);
        ShapeDrawable bgdown = new ShapeDrawable(down);
        bgdown.getPaint().setColor(0x0d000000);
        bgdown.getPaint().setAntiAlias(true);
        bgdown.getPaint().setStyle(Paint.Style.STROKE);
        bgdown.getPaint().setAlpha(76);
        ressed = new LayerDrawable(new Drawable[] { bg, bgdown });
        StateListDrawable statebgd = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed state must come before
        // the empty state set, which matches every state.
        statebgd.addState(new int[] { android.R.attr.state_pressed }, ressed);
        statebgd.addState(new int[] {}, bg);
        return statebgd;
    }
}
