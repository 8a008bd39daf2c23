/*
 * Stores favorite changes in the local cydetia_timeline table. For type "1", add and cancel turn
 * the whole feed into JSON and overwrite feedJson in the row that matches the current person ID
 * and the feed's community and feed IDs. The feed is written exactly as passed, so any change to
 * its collection count must be made on the object before the call. The returned count is taken
 * from the feed itself.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 列表数据Provider，DB接口实现
 * 
 */
public class FavoriteProviderDBImpl extends BaseDBProvider implements FavoriteProvider {

	public String	table	= "cydetia_timeline";

	public FavoriteProviderDBImpl(Context context) {
		super(context);
	}

	public Integer add(MFeed mfeed, String type) throws AppException {

		// Other type values change nothing here and return null.
		if ("1".equals(type)) {
			String[] where = { DJCacheUtil.readPersonID(), mfeed.getCommunityID(), mfeed.getFeedID() };
			ContentValues values = new ContentValues();
			values.put("feedJson", JSONUtil.toJSON(mfeed));
			// update only changes an existing row. If no cached row matches, nothing is written.
			update(table, values, "uid=? and communityID=? and feedID=?", where);
			return mfeed.getCollectionNum();
		}
		return null;
	}

	public Integer cancel(MFeed mfeed, String type) throws AppException {

		// Unlike add, cancel returns the feed's collection count for every type, whether or not a
		// row was updated.
		if ("1".equals(type)) {
			String[] where = { DJCacheUtil.readPersonID(), mfeed.getCommunityID(), mfeed.getFeedID() };
			ContentValues values = new ContentValues();
			values.put("feedJson", JSONUtil.toJSON(mfeed));
			update(table, values, "uid=? and communityID=? and feedID=?", where);
		}

		return mfeed.getCollectionNum();
	}

	@Override
	public MPageObject<MFeed> list(Integer page, Integer count, String type, String communityID) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String type) throws AppException {
		return null;
	}

}
