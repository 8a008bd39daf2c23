/*
 * Lists the people who read the feed passed in the intent as "feed". Both the title's count and
 * the IDs sent with each page request come from that feed, while paging, display and the empty or
 * error states come from the parent classes.
 */
package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;

/**
 * 读过动态的人。extra: feed
 */
public class FeedReadActionActivity extends ActionPersonListActivity {

	private MFeed feed() {
		return (MFeed) getIntent().getSerializableExtra("feed");
	}

	@Override
	protected String title() {
		MFeed feed = feed();
		// A missing read summary or count shows as 0, so a feed with no read info gets the title
		// formatted with 0.
		int count = feed.getRead() == null || feed.getRead().getCount() == null ? 0 : feed.getRead().getCount();
		return getString(R.string.read_person_title, count);
	}

	@Override
	protected void loadPage(int page, DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
		MFeed feed = feed();
		ServiceFactory.getFeedActionService(mContext).getFeedReadPerson(feed.getFeedID(), feed.getCommunityID(), page,
				PAGE_SIZE, handler);
	}
}
