package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;

import java.util.List;

/**
 * 地区分类的两列网格：每行左右两个地区，点击进入该地区的企业圈列表
 */
public class CommunityOurCategoryAdapter extends MBaseAdapter {

	protected final int from;

	protected final List<CommunityCategoryView> list;

	protected final String cityID;

	protected int category = 1;

	public CommunityOurCategoryAdapter(Context context, int from, List<CommunityCategoryView> list, String cityID) {
		super(context);
		this.from = from;
		this.list = list;
		this.cityID = cityID;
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
			convertView = View.inflate(mContext, R.layout.adapter_community_category, null);
		}
		CommunityCategoryView row = list.get(position);
		setCell((TextView) convertView.findViewById(R.id.category_left), row.getxLeftView());
		setCell((TextView) convertView.findViewById(R.id.category_right), row.getxRightView());
		return convertView;
	}

	private void setCell(TextView cell, final MCommunityLocationGrade grade) {
		if (grade == null) {
			cell.setVisibility(View.INVISIBLE);
			cell.setOnClickListener(null);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		cell.setText(grade.getLocationName());
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCellClick(grade);
			}
		});
	}

	protected void onCellClick(MCommunityLocationGrade grade) {
		Intent intent = new Intent(mContext, AddCommunityActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("locationID", grade.getLocationID());
		intent.putExtra("cityID", cityID);
		intent.putExtra("category", category);
		mContext.startActivity(intent);
	}
}
