/*
 * Fills a grid of face icons with one cell per entry in faceStrs. getItem returns the face string,
 * and each cell shows the drawable at the same index in faceIcons, so faceIcons must be at least
 * as long as faceStrs and aligned with it.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.view.fjd.R;

/**
 * face
 * 
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private int[] faceIcons;
	private String[] faceStrs;

	public GridAdapter(Context context, String[] faceStrs, int[] faceIcons) {
		mContext = context;
		this.faceStrs = faceStrs;
		this.faceIcons = faceIcons;
	}

	@Override
	public int getCount() {

		return faceStrs.length;
	}

	@Override
	public Object getItem(int position) {

		return faceStrs[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on every call and convertView is not reused.
		convertView = View
				.inflate(mContext, R.layout.adapter_face, null);

		((ImageView) convertView
				.findViewById(R.id.adapter_face_iv)).setImageResource(faceIcons[position]);

		return convertView;
	}

}
