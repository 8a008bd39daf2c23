package com.cydetia.view.contact.adapter;

import android.content.Context;

import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;

import java.util.List;

/**
 * 选择企业圈页的地区分类网格：与地区页的网格相同，进入企业圈列表时带上本页的分类
 */
public class CommunityCategoryAdapter extends CommunityOurCategoryAdapter {

	public CommunityCategoryAdapter(Context context, CommunityCategoryActivity activity, int from, int category,
			List<CommunityCategoryView> list) {
		super(context, from, list, null);
		this.category = category;
	}
}
