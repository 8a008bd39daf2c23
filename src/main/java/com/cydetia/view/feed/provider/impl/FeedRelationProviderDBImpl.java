/*
 * Keeps the ordered feed IDs for each user, community and type in cydetia_feed_relation. The
 * timeline DAO's clearRelation uses these feed IDs to decide which cached timeline rows to keep.
 * Rows are found and deleted by example with the current user from DJCacheUtil, and reads are
 * sorted by seq. Bulk replacement runs the delete and the inserts inside one transaction, so they
 * commit together or not at all.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

public class FeedRelationProviderDBImpl extends BaseDaoProvider<FeedRelation>
		implements FeedRelationProvider {
	/**
	 * 表名
	 */
	public static final String tableName = "cydetia_feed_relation";
	
	/**
	 * 查询时候的排序字段
	 */
	private static final String orderBy = "seq";
	/**
	 * 构造函数.
	 * @param context
	 * 全局的上下文
	 */
	public FeedRelationProviderDBImpl(Context context) {
		super(context, tableName);
	}


	@Override
	public List<FeedRelation> findFeedByType(String selectedCID,String type) throws AppException {
		FeedRelation key = new FeedRelation();
		key.setType(type);
		key.setuID(DJCacheUtil.readPersonID());
		key.setcID(selectedCID);
		return find(key, orderBy);
	}


	@Override
	public void removeType(String selectedCID,String type) throws AppException {
		FeedRelation key = new FeedRelation();
		key.setuID(DJCacheUtil.readPersonID());
		key.setcID(selectedCID);
		key.setType(type);
		delete(key);
	}


	@Override
	public void insertAll(String type,List<FeedRelation> rs) throws AppException {
		// A null list is a no-op and opens no transaction.
		if( rs != null){
			beginTransaction();
			for (FeedRelation feedRelation : rs) {
				insert(tableName, feedRelation);
			}
			setTransactionSuccessful();
			endTransaction();
		}
	}	
	
	@Override
	public void deleteAndSave(String type, String temp,
			List<FeedRelation> rs) throws AppException {
		// Any exception from the delete or the inserts is printed and swallowed, and the
		// transaction then ends without being marked successful.
		try{
			beginTransaction();
			removeType(type, temp);
			if( rs != null){
				for (FeedRelation feedRelation : rs) {
					insert(tableName, feedRelation);
				}
			}		
			setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			endTransaction();
		}
	}


	@Override
	public void SaveForOne(String selectedCID, String type,
			FeedRelation feedRelation) throws AppException {
		try{
			beginTransaction();
			// A null relation still opens a transaction and commits it empty.
			if( feedRelation != null){
				insert(tableName, feedRelation);
			}
			setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			endTransaction();
		}

		
	}

	@Override
	public void clearRelationByFeedID(String type, String feedID) throws AppException {
		FeedRelation key = new FeedRelation();
		key.setuID(DJCacheUtil.readPersonID());
		key.setcID(type);
		key.setFeedID(feedID);
		delete(key);
		
	}

}
