package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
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
	protected void processLogic() {
		ServiceFactory.getFeedService(mContext).getTopicFeed(1, 20, getIntent().getStringExtra("groupID"),
				getIntent().getStringExtra("topicID"), getIntent().getStringExtra("topicTitle"), null,
				DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						showFeeds(result == null ? null : result.getContent());
					}
				});
	}

	@Override
	public String getPageID() {
		return "Topic";
	}
}
