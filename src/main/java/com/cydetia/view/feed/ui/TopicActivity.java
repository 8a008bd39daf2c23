/*
 * Lists the feeds under one topic using PagedListActivity's paging. Each MFeed is turned into an
 * MViewFeed for FeedAdapter with the topic theme. Pages are requested by topic ID, title and
 * optional group ID from the intent extras.
 */
package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * 一个话题（#话题#）下的动态。extras: topicID, topicTitle, groupID（群组中的话题）
 */
public class TopicActivity extends PagedListActivity<MViewFeed, MFeed> {

	@Override
	protected String title() {
		return getIntent().getStringExtra("topicTitle");
	}

	@Override
	protected MBaseAdapter createAdapter(List<MViewFeed> items) {
		// FEED_VIEW_THEME makes BaseFeedView show pinned feeds in this list as a one-line summary.
		return new FeedAdapter(mApplication, mContext, items, BaseFeedView.FEED_VIEW_THEME);
	}

	@Override
	protected MViewFeed toItem(MFeed feed) {
		return FeedViewUtils.feedToViewFeed(feed);
	}

	@Override
	protected void loadPage(int page, DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// "groupID" is null for topics outside a group, and the two other nulls are passed as they
		// are.
		ServiceFactory.getFeedService(mContext).getTopicFeed(page, PAGE_SIZE, getIntent().getStringExtra("groupID"),
				getIntent().getStringExtra("topicID"), getIntent().getStringExtra("topicTitle"), null,
				DJCacheUtil.readCommunityID(), null, handler);
	}
}
