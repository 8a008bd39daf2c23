/*
 * Adapter in which each list row holds a left and a right location cell. getView recycles rows and
 * binds both cells, hiding a cell whose location is null. A click calls the overridable open,
 * which by default starts the community list for that location with category 1 and the city ID
 * given at construction.
 */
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
import com.cydetia.view.fjd.R;

import java.util.List;

/**
 * 一个城市的下级地区，每行左右两格；点一格打开该地区的社区列表（AddCommunityActivity）。
 */
public class CommunityOurCategoryAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final int from;
	private final List<CommunityCategoryView> list;
	/** 所在城市的地区编号，作为社区列表的 cityID */
	private final String locationID;

	public CommunityOurCategoryAdapter(Context context, int from, List<CommunityCategoryView> list, String locationID) {
		this.mContext = context;
		this.from = from;
		this.list = list;
		this.locationID = locationID;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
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

	private void bind(TextView cell, final MCommunityLocationGrade location) {
		if (location == null) {
			// INVISIBLE rather than GONE keeps the filled cell in its column, e.g. a last row with
			// only a left location still leaves its right half empty.
			cell.setVisibility(View.INVISIBLE);
			// Cleared because a recycled row may carry a listener from an earlier location.
			cell.setOnClickListener(null);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		cell.setText(location.getLocationName());
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(location);
			}
		});
	}

	/** 点一格：打开该地区的社区列表 */
	protected void open(MCommunityLocationGrade location) {
		Intent intent = new Intent(mContext, AddCommunityActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("locationID", location.getLocationID());
		intent.putExtra("category", 1);
		intent.putExtra("cityID", locationID);
		mContext.startActivity(intent);
	}
}
