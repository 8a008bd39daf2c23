/*
 * Favorites list that reuses the parent's paging, reload and hint behavior and only swaps the data
 * source for the favorite service. That service takes the page number and page size as strings and
 * receives no query time.
 */
package com.cydetia.view.me.ui;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 我的收藏（extra show_title 为标题）：收藏的动态，列表与翻页同"我的动态"。
 */
public class PersonFavActivity extends MyFeedActivity {

    @Override
    protected void loadPage(int page, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
        ServiceFactory.getFavoriteService(mContext).getFavoriteFeeds(DJCacheUtil.readCommunityID(), "" + page,
                "" + PAGE_SIZE, mType, handler);
    }

    @Override
    public String getPageID() {
        return "PersonFav";
    }
}
