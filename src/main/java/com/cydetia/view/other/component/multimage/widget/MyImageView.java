/*
 * An ImageView that records its measured width and height after each measure pass, so callers can
 * read them through getPoint.
 */
package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private Point mPoint = new Point();

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量图片的长和宽
		mPoint.x = this.getMeasuredWidth();
		mPoint.y = this.getMeasuredHeight();
	}

	/**
	 * Returns the same Point object on every call; it holds zeros until the first measure, and
	 * later measures overwrite it in place.
	 */
	public Point getPoint() {
		return mPoint;
	}
}
