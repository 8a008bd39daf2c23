/*
 * Feeds a GridView of image paths, with one checkbox per cell. Each refresh seeds the selection
 * from Util's shared store. Tapping a cell changes the selection, and each change is reported
 * through OnImageSelectedListener. The cap adds haveSelectedCount, the images picked before this
 * screen, to the current selection.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹内的图片网格。已选图片从 Util 的共享存储读出；加上调用方已选的张数，最多选
 * ImageFolerActivity.IMAGE_COUNT 张。
 */
public class ImageListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mImages = new ArrayList<String>();
	/**
	 * The paths checked right now. Lookups go through contains and remove, so duplicate paths in
	 * mImages share one checked state.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private final int haveSelectedCount;
	private OnImageSelectedListener mListener;

	public ImageListAdapter(Context context, List<String> images, GridView gridView, int haveSelectedCount) {
		mContext = context;
		this.haveSelectedCount = haveSelectedCount;
		refreshListAdapter(context, images);
	}

	public void setImageSelectedListener(OnImageSelectedListener listener) {
		mListener = listener;
	}

	public ArrayList<String> getSelectedImgs() {
		// Returns a copy, so callers cannot change the adapter's own selection.
		return new ArrayList<String>(mSelected);
	}

	/** 换成新的图片集合，并按共享存储重新读已选图片 */
	public void refreshListAdapter(Context context, List<String> images) {
		mImages.clear();
		if (images != null) {
			mImages.addAll(images);
		}
		// Any selection made here but not saved into Util's store is dropped at this point.
		mSelected.clear();
		mSelected.addAll(Util.getSeletedImages(context));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public String getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_image_list, null);
		}
		final String path = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.list_item_iv);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.list_item_cb);
		// The placeholder resets a reused cell before the new image loads.
		image.setImageResource(R.drawable.pic_default);
		ImageLoader.displayImage(FileUtil.getFormatFilePath(path), image);
		check.setChecked(mSelected.contains(path));
		// The listener is attached again on every bind, so a reused cell toggles its current path
		// and not the one from an earlier position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(path, check);
			}
		});
		return convertView;
	}

	private void toggle(String path, CheckBox check) {
		boolean select = !mSelected.contains(path);
		// Only adding is limited, and removing always goes through. For example, with a cap of 9,
		// 3 earlier picks and 6 checked here, 3 + 6 >= 9 refuses a seventh.
		if (select && haveSelectedCount + mSelected.size() >= ImageFolerActivity.IMAGE_COUNT) {
			DJToastUtil.showMessage(mContext, mContext.getString(R.string.tips_send_pic_count));
			return;
		}
		if (select) {
			mSelected.add(path);
		} else {
			mSelected.remove(path);
		}
		// The checkbox is changed only after the cap check passes, so a refused tap leaves it as
		// it was.
		check.setChecked(select);
		if (mListener != null) {
			mListener.onImageSeleted(path, select);
		}
	}
}
