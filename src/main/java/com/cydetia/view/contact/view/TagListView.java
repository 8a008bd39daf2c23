/*
 * A flow layout for Tag buttons. setTags builds one TagButton per tag, and onMeasure and onLayout
 * walk the children with the same wrapping rule. A spacing of 10dp serves both as the outer margin
 * and as the gap. A child moves to a new row when it would cross the right edge minus spacing,
 * unless it is already first in its row.
 */
package com.cydetia.view.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.widget.TagButton;

import java.util.List;

/**
 * 城市标签墙：每个标签一个 TagButton，按行排开，满一行换行；点击回调所点的标签。
 */
public class TagListView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagButton tagButton, Tag tag);
	}

	private OnTagClickListener onTagClickListener;
	private final int spacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	/**
	 * Replaces all buttons; tags must be non-null. Each click reads onTagClickListener when it
	 * happens, so a listener set after setTags still receives calls.
	 */
	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagButton button = new TagButton(getContext());
			button.getLeftText().setVisibility(View.VISIBLE);
			button.getLeftText().setText(tag.getTitle());
			button.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
			button.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			button.setPadding(spacing, spacing / 2, spacing, spacing / 2);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(button, tag);
					}
				}
			});
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, width becomes Integer.MAX_VALUE, so nothing wraps and all tags
			// sit on one row.
			width = Integer.MAX_VALUE;
		}
		int x = spacing, y = spacing, rowHeight = 0, maxRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x > spacing check keeps an over-wide child alone on its row instead of wrapping
			// again and again. Example with spacing 30 and width 300: three 100-wide children
			// start at x 30 and 160 (160 + 100 + 30 = 290 fits), and the third wraps because 290 +
			// 100 + 30 = 420 > 300.
			if (x + child.getMeasuredWidth() + spacing > width && x > spacing) {
				x = spacing;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			maxRight = Math.max(maxRight, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width
				: Math.min(maxRight, width);
		setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
				resolveSize(y + rowHeight + spacing, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = spacing, y = spacing, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Must match onMeasure's rule, using the laid-out width r - l, or the rows would not
			// match the measured height.
			if (x + child.getMeasuredWidth() + spacing > width && x > spacing) {
				x = spacing;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
