/*
 * Base for person lists under a feed: it plugs ActionPersonAdapter into PagedListActivity and
 * leaves the title and the page request to subclasses.
 */
package com.cydetia.view.feed.ui;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.adapter.ActionPersonAdapter;
import com.cydetia.view.main.adapter.MBaseAdapter;

import java.util.List;

/**
 * 一条动态的人员列表（赞过的人、读过的人），每页 20 人，上拉加载下一页
 */
public abstract class ActionPersonListActivity extends PagedListActivity<MActionPerson, MActionPerson> {

	@Override
	protected MBaseAdapter createAdapter(List<MActionPerson> items) {
		return new ActionPersonAdapter(mContext, items);
	}

	@Override
	protected MActionPerson toItem(MActionPerson row) {
		// Page rows are already list rows, so each one passes through unchanged.
		return row;
	}
}
