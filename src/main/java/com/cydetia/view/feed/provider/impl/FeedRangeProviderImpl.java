/*
 * Reads and updates the visibility range of a single feed over HTTP. Both calls key the request by
 * feedID and communityID and parse the reply as MFeedRange. The update posts the whole range
 * object and returns the version the server sends back, while the read uses GET.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class FeedRangeProviderImpl extends BaseHttpProvider implements FeedRangeProvider {
	/**
	 * 构造函数.
	 * @param context
	 * 全局的上下文
	 */
	public FeedRangeProviderImpl(Context context) {
		super(context);
	}


	@Override
	public MFeedRange updateFeedRange(String feedID, String communityID,
									  MFeedRange mFeedRange) {
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("feedID", feedID);
		param.put("communityID", communityID);
		// The MFeedRange object goes into the map as it is, and requestPost handles its encoding.
		param.put("range", mFeedRange);
		return JSONUtil.parseJSON(requestPost(Configuration.getFeedUpdateRange(mContext), param), MFeedRange.class);
	}


	@Override
	public MFeedRange getFeedRange(String feedID, String communityID) {
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("feedID", feedID);
		param.put("communityID", communityID);
		// The GET response is parsed straight into MFeedRange, with no wrapper type.
		return JSONUtil.parseJSON(requestGet(Configuration.getFeedRange(mContext), param), MFeedRange.class);
	}
}
