package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.util.List;

/**
 * 相册文件夹列表：文件夹名和图片数
 */
public class ImageGroupAdapter extends BaseAdapter {

	private final Context context;

	private final List<ImageGroup> groups;

	public ImageGroupAdapter(Context context, List<ImageGroup> groups, ListView listView) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public ImageGroup getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		ImageGroup group = groups.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(group.getDirName() + "（" + group.getImages().size() + "）");
		return convertView;
	}
}
