package com.cydetia.view.me.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * 我的收藏（标题为 extra show_title）：收藏的动态，点击打开详情
 */
public class PersonFavActivity extends MyFeedActivity {

	@Override
	protected void processLogic() {
		ServiceFactory.getFavoriteService(mContext).list(1, 20, "1", DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, List<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(List<MFeed> result) {
						showFeeds(result);
					}
				});
	}

	@Override
	public String getPageID() {
		return "PersonFav";
	}
}
