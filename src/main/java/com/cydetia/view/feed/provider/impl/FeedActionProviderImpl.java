/*
 * Records and queries who has read a feed, over HTTP. setFeedRead posts the feed and community IDs
 * and discards the reply, so only an exception from requestPost signals failure. listReadPerson
 * sends the same IDs with page and count through GET and parses the reply into a page of
 * MActionPerson.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息行为相关的Provider实现
 * 
 */
public class FeedActionProviderImpl extends BaseHttpProvider implements FeedActionProvider {

	public FeedActionProviderImpl(Context context) {
		super(context);
	}

	@Override
	public void setFeedRead(String feedID, String communityID) throws AppException {
		String url = Configuration.getFeedActionRead(mContext);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("feedID", feedID);
		map.put("communityID", communityID);

		requestPost(url, map);
	}

	@Override
	public MPageObject<MActionPerson> listReadPerson(String feedID, String communityID, Integer page, Integer count) throws AppException {
		String url = Configuration.listReadAction(mContext);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("feedID", feedID);
		map.put("communityID", communityID);
		// page and count are put into the map as Integer objects, not as strings.
		map.put("page", page);
		map.put("count", count);

		String str = this.requestGet(url, map);
		MPageObject<MActionPerson> result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MActionPerson>>() {
		}.getType());

		return result;
	}
}
