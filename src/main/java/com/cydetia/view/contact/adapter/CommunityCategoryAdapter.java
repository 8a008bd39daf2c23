/*
 * Reuses the parent's two-cell row layout but opens the community list for a category tag. It
 * passes the tag ID and name, the category and the origin, and starts the list for a result so the
 * hosting activity hears back.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.List;

/**
 * 社区分类（标签），每行左右两格；点一格打开该分类的社区列表，结果（528 加入成功）回到选择界面。
 */
public class CommunityCategoryAdapter extends CommunityOurCategoryAdapter {

	private final CommunityCategoryActivity activity;
	private final int category;

	public CommunityCategoryAdapter(Context context, CommunityCategoryActivity activity, int from, int category,
			List<CommunityCategoryView> list) {
		// No city ID is given, so the parent's locationID stays null; this class's open never
		// reads it.
		super(context, from, list, null);
		this.activity = activity;
		this.category = category;
	}

	@Override
	protected void open(MCommunityLocationGrade tag) {
		Intent intent = new Intent(mContext, AddCommunityActivity.class);
		intent.putExtra("tID", tag.getLocationID());
		intent.putExtra("tName", tag.getLocationName());
		intent.putExtra("category", category);
		intent.putExtra("from", from);
		// Origin 2 passes the host intent's share data through SystemShareUtil.transShareBundle.
		if (from == 2) {
			SystemShareUtil.transShareBundle(intent, activity.getIntent());
		}
		activity.startActivityForResult(intent, 0);
	}
}
