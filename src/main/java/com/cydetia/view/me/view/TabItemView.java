package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签按钮：标题（布局中 android:text）及其下方的说明文字，选中时标题加粗
 */
public class TabItemView extends LinearLayout {

	private final TextView titleView;

	private final TextView detailView;

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		detailView = new TextView(context);
		if (attrs != null) {
			int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
			titleView.setText(text != 0 ? context.getString(text)
					: attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
		}
		addView(titleView);
		addView(detailView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public View getDetailView() {
		return detailView;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		titleView.getPaint().setFakeBoldText(selected);
		titleView.invalidate();
	}
}
