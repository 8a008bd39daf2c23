/*
 * Supplies a Gallery with one square image per big face icon, returning the matching face string
 * as each item.
 */
package com.cydetia.view.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cydetia.view.feed.util.Expression;

/**
 * 签到时可选的心情表情（Expression.bigFaceIcons，与 bigFaceStrs 一一对应）
 */
public class SigninAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return Expression.bigFaceIcons.length;
	}

	@Override
	public Object getItem(int position) {
		// Indexes bigFaceStrs with a position bounded by bigFaceIcons.length, so both arrays must
		// have the same length.
		return Expression.bigFaceStrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView face = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		// 120 dp in pixels, truncated: density 2.0 gives 240, density 1.5 gives 180.
		int size = (int) (120 * parent.getResources().getDisplayMetrics().density);
		// Applied on every call, reused views included, so recycled items keep the same size.
		face.setLayoutParams(new Gallery.LayoutParams(size, size));
		face.setScaleType(ImageView.ScaleType.FIT_CENTER);
		face.setImageResource(Expression.bigFaceIcons[position]);
		return face;
	}
}
