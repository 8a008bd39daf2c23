/*
 * Reads and updates the MFeedRange of a feed through the feed update range provider. Each call is
 * wrapped in an MAsyncTask whose handler receives the MFeedRange the provider returns.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

	public FeedRangeServiceImpl(Context context) {
		super(context);
	}

	/**
	 * act receives the MFeedRange the provider returns rather than the feedRange passed in;
	 * whether they are the same instance depends on the provider.
	 */
	@Override
	public void updateFeedRange(final String feedID, final String communityID, final MFeedRange feedRange,
			DefaultDataCallbackHandler<Void, Void, MFeedRange> act) {
		new MAsyncTask<Void, Void, MFeedRange>(act) {

			@Override
			protected MFeedRange doBackground(Void... params) {
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).updateFeedRange(feedID, communityID, feedRange);
			}

		}.execute();

	}

	/**
	 * Read-only counterpart of updateFeedRange, using the same provider; both identify the range
	 * by feedID and communityID.
	 */
	@Override
	public void getFeedRange(final String feedID, final String communityID, DefaultDataCallbackHandler<Void, Void, MFeedRange> act) {
		new MAsyncTask<Void, Void, MFeedRange>(act) {

			@Override
			protected MFeedRange doBackground(Void... params) {
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).getFeedRange(feedID, communityID);
			}

		}.execute();

	}
}
