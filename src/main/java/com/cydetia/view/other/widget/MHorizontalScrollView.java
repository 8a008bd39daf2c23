/*
 * A HorizontalScrollView whose onTouchEvent returns true without calling super. Touch events
 * reaching it are consumed, but finger drags never scroll its content.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MHorizontalScrollView extends HorizontalScrollView {

	public MHorizontalScrollView(Context context) {
		super(context);
	}

	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 消费触摸事件，不响应手动滚动
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
