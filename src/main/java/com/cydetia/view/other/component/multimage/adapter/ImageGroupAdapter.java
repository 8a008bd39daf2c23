/*
 * Feeds a ListView from a list of ImageGroup folders. Each row shows the folder name, its image
 * count, and the folder's first image as the cover. The list is kept as the caller passed it, so
 * the caller's later changes appear after notifyDataSetChanged.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.cydetia.view.other.component.multimage.util.FileUtil;

import java.util.List;

/**
 * 图片文件夹列表：封面（第一张图）、文件夹名和图片数
 */
public class ImageGroupAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageGroup> mGroups;

	public ImageGroupAdapter(Context context, List<ImageGroup> groups, ListView listView) {
		mContext = context;
		mGroups = groups;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than causing an error.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public ImageGroup getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		return mGroups == null || position < 0 || position >= mGroups.size() ? null : mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent the first time and reused through convertView
			// after that.
			convertView = View.inflate(mContext, R.layout.adapter_image_group, null);
		}
		ImageGroup group = getItem(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.group_cover);
		((TextView) convertView.findViewById(R.id.group_name)).setText(group.getDirName());
		((TextView) convertView.findViewById(R.id.group_count)).setText(String.valueOf(group.getImages().size()));
		// The placeholder goes in first, so a reused row does not keep the previous folder's cover
		// while the new one loads. A folder with no images keeps the placeholder.
		cover.setImageResource(R.drawable.pic_default);
		if (!group.getImages().isEmpty()) {
			ImageLoader.displayImage(FileUtil.getFormatFilePath(group.getImages().get(0)), cover);
		}
		return convertView;
	}
}
