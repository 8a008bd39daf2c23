/*
 * Draws a vertical index strip of strings and reports which entry the finger is over while it is
 * pressed or dragged along the strip. The entries are set with setB. Each one gets an equal-height
 * slot and is drawn centred in it. A "*" entry and any "icon…" entry are drawn as glyphs from the
 * iconfont.ttf asset; every other entry is drawn in default bold. dispatchTouchEvent maps the
 * touch Y to a slot index and calls the listener only when that index changes.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;

public class AtoZSlidingView extends View {
	private String[] letters;
	/**
	 * Index of the last slot reported to the listener, or -1 after the finger lifts. It is
	 * compared with the new index so that a move within the same slot does not fire the callback
	 * again.
	 */
	int choose = -1;// 选中
	private Paint paint;

	private int textColor;
	private int textSize;

	public AtoZSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AtoZSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AtoZSlidingView(Context context) {
		super(context);
		init();
	}

	public void init() {
		paint = new Paint();
		textSize = PhoneUtil.dip2px(this.getContext(),10);
		textColor = this.getContext().getResources().getColor(R.color.color_999999);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no entries there is nothing to draw, and the height division below would also
		// divide by zero.
		if (letters == null || letters.length == 0)return;
		int height = getHeight();// 获取自定义view高度
		int width = getWidth();// 获取自定义view宽度
		// Integer division, so any leftover pixels fall below the last slot. For example, a height
		// of 530 with 26 entries gives slots of 20 px.
		int singleHeight = height / letters.length;// 获取每一个字母的高度

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(textColor);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			String text = letters[i];

			// A "*" entry is replaced by the search glyph string. An "icon" entry is resolved to a
			// string resource through ResourceUtils.getIconCode. Both are drawn with the icon
			// typeface.
			if("*".equals(letters[i])){
				Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
				paint.setTypeface(iconfont);
				text = getContext().getResources().getString(R.string.icon_search);
			}else if (letters[i].startsWith("icon")) {//设置字体
				Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
				paint.setTypeface(iconfont);
				text = getContext().getResources().getString(ResourceUtils.getIconCode(getContext(), letters[i]));
			}else {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			float targetWidth = paint.measureText(text);
			float x = width / 2 - targetWidth / 2;
			// This is the baseline: the slot's top plus half its height plus a fixed 12 px. With
			// 20 px slots, entry 3 is drawn at 60 + 10 + 12 = 82.
			float y = singleHeight * i + singleHeight / 2+12;
			canvas.drawText(text, x, y, paint);
			// reset clears the typeface as well as the colour and size, which is why all three are
			// set again at the top of each iteration.
			paint.reset();// 重置画笔
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Without entries the event goes to the normal View handling; otherwise this method
		// consumes every event itself.
		if(letters==null)return super.dispatchTouchEvent(event);
		int i = (int) event.getAction();
		float y = event.getY();// 获取y坐标
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// The touch Y is scaled to a slot index: with a height of 520 and 26 entries, y = 100
		// gives (int)(5.0) = 5. A touch above or below the strip can produce an out-of-range
		// index, which the bounds checks below ignore.
		final int c = (int) (y / getHeight() * letters.length);// 获取当前y坐标对应的字母的索引

		switch (i) {
		case MotionEvent.ACTION_DOWN:
			if (oldChoose != c) {
				// choose is updated only when a listener is set and the index is in range, so with
				// no listener every move is treated as a new slot.
				if (listener != null && c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);// 使用监听器回调
					choose = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (listener != null && c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					choose = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			choose = -1;// 无选中字母索引
			invalidate();// 刷新重绘
			break;
		}

		// Returning true for every action keeps MOVE and UP events coming to this view after DOWN.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public String[] getB() {
		return letters;
	}

	public void setB(String[] letters) {
		this.letters = letters;
		invalidate();
	}

}
