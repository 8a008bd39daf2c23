package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹中的图片网格：每格一张缩略图和勾选框；连同此前已选的张数，最多选 ImageFolerActivity.IMAGE_COUNT 张
 */
public class ImageListAdapter extends BaseAdapter {

	private final Context context;

	private List<String> images;

	private final int haveSelectedCount;

	private final ArrayList<String> selected;

	private OnImageSelectedListener listener;

	public ImageListAdapter(Context context, List<String> images, GridView gridView, int haveSelectedCount) {
		this.context = context;
		this.images = images;
		this.haveSelectedCount = haveSelectedCount;
		this.selected = Util.getSeletedImages(context);
	}

	public void setImageSelectedListener(OnImageSelectedListener listener) {
		this.listener = listener;
	}

	public ArrayList<String> getSelectedImgs() {
		return selected;
	}

	/** 预览中改动了选择后，按保存的选择重新显示 */
	public void refreshListAdapter(Context context, List<String> images) {
		this.images = images;
		selected.clear();
		selected.addAll(Util.getSeletedImages(context));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout cell = (RelativeLayout) convertView;
		if (cell == null) {
			cell = new RelativeLayout(context);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
			CheckBox check = new CheckBox(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cell.addView(check, lp);
		}
		final String path = images.get(position);
		ImageLoader.displayImage(FileUtil.urlFromPath(path), (ImageView) cell.getChildAt(0));
		final CheckBox check = (CheckBox) cell.getChildAt(1);
		check.setOnCheckedChangeListener(null);
		check.setChecked(selected.contains(path));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check.isChecked() && haveSelectedCount + selected.size() >= ImageFolerActivity.IMAGE_COUNT) {
					check.setChecked(false);
					return;
				}
				if (check.isChecked()) {
					selected.add(path);
				} else {
					selected.remove(path);
				}
				if (listener != null) {
					listener.onImageSeleted(path, check.isChecked());
				}
			}
		});
		return cell;
	}
}
