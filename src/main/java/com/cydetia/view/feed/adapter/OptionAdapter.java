/*
 * Lists option strings with a check mark on at most one row, whose index is held in selected.
 * changeSelected stores the index and refreshes the list; -1, the starting value, or any index
 * outside the list marks no row.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.widget.IconView;

import java.util.List;

/**
 * 单选菜单（如发布范围：全公司、个人、群组），选中的一行带勾
 */
public class OptionAdapter extends MBaseAdapter {

	private List<String> options;
	private int selected = -1;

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
			convertView = View.inflate(mContext, R.layout.adapter_option, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.option_name);
		IconView mark = (IconView) convertView.findViewById(R.id.option_selected);
		name.setText(options.get(position));
		// INVISIBLE rather than GONE keeps the mark's space, so row text stays aligned whether or
		// not the row is checked.
		mark.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
