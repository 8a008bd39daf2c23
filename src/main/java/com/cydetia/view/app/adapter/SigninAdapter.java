package com.cydetia.view.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cydetia.view.feed.util.Expression;

/**
 * 签到心情表情：每项一个大表情图片，顺序与 Expression.bigFaceStrs 相同
 */
public class SigninAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return Expression.bigFaceIcons.length;
	}

	@Override
	public Object getItem(int position) {
		return Expression.bigFaceStrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView face = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		face.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		face.setImageResource(Expression.bigFaceIcons[position]);
		return face;
	}
}
