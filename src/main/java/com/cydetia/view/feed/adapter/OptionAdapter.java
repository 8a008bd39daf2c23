package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.cydetia.view.main.adapter.MBaseAdapter;

import java.util.List;

/**
 * 单选项列表（如发布范围）：当前选中项打勾
 */
public class OptionAdapter extends MBaseAdapter {

	private final List<String> options;

	private int selected;

	public OptionAdapter(Context context, List<String> options) {
		super(context);
		this.options = options;
	}

	public void changeSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
		}
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(options.get(position));
		text.setChecked(position == selected);
		return convertView;
	}
}
