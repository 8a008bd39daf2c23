package com.cydetia.view.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.other.view.WarpLinearLayout;
import com.cydetia.view.other.widget.TagButton;

import java.util.List;

/**
 * 自动换行的地区标签，每个标签一个按钮，点击时回调所点的标签
 */
public class TagListView extends WarpLinearLayout {

	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		void onTagClick(TagButton tagButton, Tag tag);
	}

	public TagListView(Context context) {
		super(context);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagButton button = new TagButton(getContext());
			button.getLeftText().setVisibility(View.VISIBLE);
			button.getLeftText().setText(tag.getTitle());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(button, tag);
					}
				}
			});
			addView(button);
		}
	}
}
