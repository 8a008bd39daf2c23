/*
 * Declares blocking reads and writes of feed-to-type relations, each scoped by a community ID and
 * a type String, and each may throw AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.dto.FeedRelation;

import java.util.List;

/**
 * 动态与列表类型关系的本地数据渠道
 */
public interface FeedRelationProvider {

	List<FeedRelation> findFeedByType(String selectedCID, String type) throws AppException;

	void removeType(String selectedCID, String type) throws AppException;

	/**
	 * Unlike the other methods here, insertAll takes no selectedCID argument.
	 */
	void insertAll(String type, List<FeedRelation> rs) throws AppException;

	void deleteAndSave(String selectedCID, String type, List<FeedRelation> rs) throws AppException;

	void SaveForOne(String selectedCID, String type, FeedRelation feedRelation) throws AppException;

	void clearRelationByFeedID(String selectedCID, String feedID) throws AppException;
}
