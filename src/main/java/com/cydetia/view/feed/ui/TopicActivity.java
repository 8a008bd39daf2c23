package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 话题下的动态（extras topicID、topicTitle、groupID）
 */
public class TopicActivity extends MyFeedActivity {

	@Override
	protected void loadLayout() {
		super.loadLayout();
		setTitle(getIntent().getStringExtra("topicTitle"));
	}

	@Override
	protected void loadPage(int page, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		ServiceFactory.getFeedService(mContext).getTopicFeed(page, PAGE_SIZE, getIntent().getStringExtra("groupID"),
				getIntent().getStringExtra("topicID"), getIntent().getStringExtra("topicTitle"), null,
				DJCacheUtil.readCommunityID(), null, handler);
	}

	@Override
	public String getPageID() {
		return "Topic";
	}
}
