/*
 * Declares the local store for MFeedDB records: find and remove by feed and community ID, single
 * and batch inserts under a selected community ID, update, delete and clearing by that ID. The
 * batch insert returns Longs, the single insert one Long.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.model.MFeedDB;

import java.util.List;

/**
 * 动态本地缓存数据渠道
 */
public interface FeedDBProvider {

	MFeedDB find(String feedID, String communityID) throws AppException;

	void remove(String feedID, String communityID) throws AppException;

	List<Long> insertFeedList(String selectedCID, List<MFeedDB> feeddbs) throws AppException;

	Long insertOneFeed(String selectedCID, MFeedDB db) throws AppException;

	void insertFeed(MFeedDB f) throws AppException;

	void updateFeed(MFeedDB f) throws AppException;

	void deleteFeed(MFeedDB f) throws AppException;

	void clearRelation(String selectedCID) throws AppException;
}
