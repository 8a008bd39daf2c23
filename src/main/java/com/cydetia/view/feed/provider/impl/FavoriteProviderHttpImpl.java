/*
 * Favorite operations over HTTP. list and getFavoriteFeeds page through favorite feeds from two
 * different endpoints: one takes Integer page and count, the other takes strings. Both parse the
 * reply into a page of MFeed. add and cancel post the feed id as infoID, with type and community,
 * and read the reply body as a plain integer.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表数据Provider，Http接口实现
 * 
 */
public class FavoriteProviderHttpImpl extends BaseHttpProvider implements FavoriteProvider {

	public FavoriteProviderHttpImpl(Context context) {
		super(context);
	}

	public MPageObject<MFeed> list(Integer page, Integer count, String type, String communityID) throws AppException {

		String url = Configuration.getFavoriteListShowUrl(mContext);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("count", count);
		map.put("type", type);
		map.put("communityID", communityID);

		MPageObject<MFeed> result = null;

		String str = requestGet(url, map);
		result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MFeed>>() {
		}.getType());
		return result;
	}

	public Integer add(MFeed mfeed, String type) throws AppException {
		String url = Configuration.getFavoriteCreateUrl(mContext);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("infoID", mfeed.getFeedID());
		map.put("type", type);
		map.put("communityID", mfeed.getCommunityID());
		String str = super.requestPost(url, map);
		// A blank body gives null. Any other body must be a bare integer. "12" gives 12, but " 12"
		// or other non-numeric text passes the blank check and then makes Integer.valueOf throw
		// NumberFormatException.
		if (StringUtil.isNotBlank(str)) {
			return Integer.valueOf(str);
		}
		return null;
	}

	public Integer cancel(MFeed mfeed, String type) throws AppException {
		String url = Configuration.getFavoriteCancelUrl(mContext);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("infoID", mfeed.getFeedID());
		map.put("type", type);
		map.put("communityID", mfeed.getCommunityID());
		String str = super.requestPost(url, map);
		// Same reply parsing as add: a blank body gives null, and a non-numeric body throws
		// NumberFormatException.
		if (StringUtil.isNotBlank(str)) {
			return Integer.valueOf(str);
		}
		return null;
	}

	@Override
	public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String type) throws AppException {
		String url = Configuration.getFavoriteFeeds(mContext);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("communityID", communityID);
		map.put("page", page);
		map.put("count", count);
		map.put("type", type);

		MPageObject<MFeed> result = null;

		String str = super.requestGet(url, map);
		result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MFeed>>() {
		}.getType());
		return result;
	}

}
