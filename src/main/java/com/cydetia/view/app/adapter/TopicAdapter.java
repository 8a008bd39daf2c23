package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;

import java.util.List;

/**
 * 话题列表：每行一个话题名
 */
public class TopicAdapter extends MBaseAdapter {

	private final List<String> topics;

	public TopicAdapter(Context context, List<String> topics) {
		super(context);
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(topics.get(position));
		return convertView;
	}
}
