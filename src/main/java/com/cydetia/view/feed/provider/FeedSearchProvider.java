/*
 * Synchronous store for search-history records keyed by user ID and community ID; FeedService
 * declares callback-based methods with the same names.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * 动态搜索历史本地数据渠道
 */
public interface FeedSearchProvider {

	List<FeedSearchModel> getSearchHistory(String uid, String communityID);

	void delAllHistory(String uid, String communityID);

	/**
	 * The ID is a String here but an Integer in updateSearchCountAndTime.
	 */
	void delOneHistory(String searchID);

	void insertOneSearchRecord(FeedSearchModel feedSearch);

	void updateSearchCountAndTime(Integer searchID, Integer count, String time);

	FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String content);
}
