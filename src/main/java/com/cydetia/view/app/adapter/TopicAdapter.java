/*
 * Shows each topic String in the platform single-line row layout, one TextView per item.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 话题名列表（发动态时选话题），列表内容变化后由调用方 notifyDataSetChanged
 */
public class TopicAdapter extends ArrayAdapter<String> {

	public TopicAdapter(Context context, List<String> topics) {
		super(context, android.R.layout.simple_list_item_1, topics);
	}
}
