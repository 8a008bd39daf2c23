package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.List;

/**
 * 社区分类（标签），每行左右两格；点一格打开该分类的社区列表，结果（528 加入成功）回到选择界面。
 */
public class CommunityCategoryAdapter extends BaseAdapter {

	private final Context mContext;
	private final CommunityCategoryActivity activity;
	private final int from;
	private final int category;
	private final List<CommunityCategoryView> list;

	public CommunityCategoryAdapter(Context context, CommunityCategoryActivity activity, int from, int category,
			List<CommunityCategoryView> list) {
		this.mContext = context;
		this.activity = activity;
		this.from = from;
		this.category = category;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_community_category, parent, false);
		}
		CommunityCategoryView row = list.get(position);
		bind((TextView) convertView.findViewById(R.id.tv_category_left), row.getxLeftView());
		bind((TextView) convertView.findViewById(R.id.tv_category_right), row.getxRightView());
		return convertView;
	}

	private void bind(TextView cell, final MCommunityLocationGrade tag) {
		if (tag == null) {
			cell.setVisibility(View.INVISIBLE);
			cell.setOnClickListener(null);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		cell.setText(tag.getLocationName());
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddCommunityActivity.class);
				intent.putExtra("tID", tag.getLocationID());
				intent.putExtra("tName", tag.getLocationName());
				intent.putExtra("category", category);
				intent.putExtra("from", from);
				if (from == 2) {
					SystemShareUtil.transShareBundle(intent, activity.getIntent());
				}
				activity.startActivityForResult(intent, 0);
			}
		});
	}
}
