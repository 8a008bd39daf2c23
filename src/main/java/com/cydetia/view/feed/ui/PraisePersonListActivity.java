/*
 * Lists the people who praised a feed, using ActionPersonListActivity's paging. People passed in
 * "personList" are shown at once, before the praise pages load by feed ID.
 */
package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * 赞过动态的人。extras: feedID, praiseCount, personList（已知的赞过的人，先显示）
 */
public class PraisePersonListActivity extends ActionPersonListActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		// Must run before super.loadLayout so the known people are already in `items` when the
		// base class sets up the list.
		List<MActionPerson> known = (List<MActionPerson>) getIntent().getSerializableExtra("personList");
		if (known != null) {
			items.addAll(known);
		}
		super.loadLayout();
	}

	@Override
	protected String title() {
		// Without a "praiseCount" extra, the title uses the number of people passed in.
		return getString(R.string.praise_person_title, getIntent().getIntExtra("praiseCount", items.size()));
	}

	@Override
	protected void loadPage(int page, DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
		ServiceFactory.getFeedService(mContext).getPraisePerson(getIntent().getStringExtra("feedID"),
				DJCacheUtil.readCommunityID(), String.valueOf(page), String.valueOf(PAGE_SIZE), handler);
	}
}
