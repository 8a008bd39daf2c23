/*
 * Draws the ImageView content as a circle with a coloured ring around it. draw() renders the
 * normal image into an offscreen ARGB bitmap. It can add a translucent band along the bottom, then
 * erases the four corner regions outside the inner circle, strokes the ring, and copies the bitmap
 * to the real canvas. Ring colour and width come from the CircleWithCirqueImageView styleable and
 * can be changed later with setCircleColor. The bottom band is toggled by setShowBottom.
 */
package com.cydetia.view.other.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.fjd.R;
import com.cydetia.mobile.android.tools.PhoneUtil;

/**
 * 带圆环的圆形头像
 */
public class CircleWithCirqueImageView extends ImageView {

	Paint circlePaint;
	/**
	 * The default ring thickness is 6 dp in pixels. Styleable index 1 replaces it with a
	 * dimension, and the result is both the stroke width and the inset of the corner-cut arcs.
	 */
	private float ringWith=PhoneUtil.dip2px(getContext(),6);
	private float center;
	private Paint roundPaint;
	private Paint paint2;
	private Paint bottomPaint;
	private boolean showBottom=false;

	public CircleWithCirqueImageView(Context context) {
		super(context);
		init(context, null);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs) {

		roundPaint = new Paint();
		roundPaint.setColor(Color.WHITE);
		roundPaint.setAntiAlias(true);
		// DST_OUT removes the destination wherever this paint draws, so the corner paths make
		// those pixels transparent in the offscreen bitmap. The colour itself never shows.
		roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		paint2 = new Paint();
		paint2.setXfermode(null);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWithCirqueImageView, 0, 0);
		// Styleable index 0 is the ring colour; white is used when it is absent.
		if (typedArray.hasValue(0)) {
			int md = typedArray.getColor(0, Color.WHITE);
			circlePaint.setColor(md);
		} else {
			circlePaint.setColor(Color.WHITE);
		}
		if (typedArray.hasValue(1)) {
			ringWith=typedArray.getDimension(1, 6);
		}
		circlePaint.setStrokeWidth(ringWith);
		circlePaint.setStyle(Paint.Style.STROKE);
		typedArray.recycle();

		bottomPaint = new Paint();
		bottomPaint.setAntiAlias(true);
		bottomPaint.setStyle(Paint.Style.FILL);
		// 0x1b000000 is black with alpha 0x1b, a faint dark band.
		bottomPaint.setColor(0x1b000000);
	}

	@Override
	public void draw(Canvas canvas) {
		// Only the width is used, and the same value serves as both the x and y of the centre. The
		// ring and cut-outs therefore form a true circle when the view is square.
		center = this.getWidth() / 2;
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// Drawing into a separate bitmap confines the DST_OUT erasing to this view's own pixels
		// instead of the window beneath it. A new bitmap is allocated on every draw and recycled
		// once it has been copied.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitMapCanvas = new Canvas(bitmap);
		super.draw(bitMapCanvas);

		if(showBottom){
			// The band is drawn before the corner cut-outs, so its corners get erased with the
			// image and it stays inside the circle.
			drawRect(bitMapCanvas);
		}

		drawLiftUp(bitMapCanvas);
		drawRightUp(bitMapCanvas);
		drawLiftDown(bitMapCanvas);
		drawRightDown(bitMapCanvas);
		drawCircle(bitMapCanvas);

		// paint2 has no transfer mode, so the finished bitmap, including its transparent corners,
		// is composited normally.
		canvas.drawBitmap(bitmap, 0, 0, paint2);
		bitmap.recycle();

	}

	private void drawRect(Canvas canvas) {
		// This fills a rectangle 22 dp tall along the bottom edge.
		canvas.drawRect(0, this.getHeight()- PhoneUtil.dip2px(getContext(),22),this.getWidth(), this.getHeight(), bottomPaint);
	}

	private void drawCircle(Canvas canvas) {
		// The radius is pulled in by half the stroke width so the ring's outer edge meets the view
		// edge. With a width of 100 and a ring of 6, the radius is 47 and the stroke spans 44 to
		// 50 from the centre.
		canvas.drawCircle(center, center, center - ringWith/2, circlePaint);
	}

	public void setCircleColor(int color){
		circlePaint.setColor(color);
		invalidate();
	}

	/**
	 * Builds the top-left cut-out: the view corner down to the start of the inner arc at the top.
	 * The arc runs from -90° through -180°, inset by ringWith, and closes at the left middle. The
	 * other three methods mirror this for their quadrants.
	 */
	private void drawLiftUp(Canvas canvas) {

		Path path = new Path();
		path.moveTo(0, center);
		path.lineTo(0, 0);
		path.lineTo(center, 0);
		path.lineTo(center, ringWith);
		// The oval is inset by ringWith on every side, so the erased area reaches in to the inner
		// edge of the ring and the ring stroke covers the seam.
		path.arcTo(new RectF(ringWith, ringWith, this.getWidth()-ringWith, this.getHeight()-ringWith),-90f,-90f);
		path.lineTo(0, center);
		path.close();
		canvas.drawPath(path, roundPaint);
	}

	private void drawLiftDown(Canvas canvas) {

		Path path = new Path();
		path.moveTo(0, center);
		path.lineTo(0, this.getHeight());
		path.lineTo(center, this.getHeight());
		path.lineTo(center,  this.getHeight()-ringWith);
		path.arcTo(new RectF(ringWith, ringWith, this.getWidth()-ringWith, this.getHeight()-ringWith),90f,90f);
		path.lineTo(0, center);
		path.close();
		canvas.drawPath(path, roundPaint);
	}

	private void drawRightDown(Canvas canvas) {

		Path path = new Path();
		path.moveTo(center, this.getHeight());
		path.lineTo(this.getWidth(), this.getHeight());
		path.lineTo(this.getWidth(), center);
		path.lineTo(this.getWidth()-ringWith, center );
		path.arcTo(new RectF(ringWith, ringWith, this.getWidth()-ringWith, this.getHeight()-ringWith),0f,90f);
		path.lineTo(center, this.getHeight());
		path.close();
		canvas.drawPath(path, roundPaint);
	}

	private void drawRightUp(Canvas canvas) {

		Path path = new Path();
		path.moveTo(this.getWidth(), center);
		path.lineTo(this.getWidth(), 0);
		path.lineTo(center, 0);
		path.lineTo(center, ringWith);
		path.arcTo(new RectF(ringWith, ringWith, this.getWidth()-ringWith, this.getHeight()-ringWith),-90f,90f);
		path.lineTo(this.getWidth(), center);
		path.close();
		canvas.drawPath(path, roundPaint);
	}

	public void setShowBottom(boolean showBottom){
		this.showBottom=showBottom;
		invalidate();
	}
}
