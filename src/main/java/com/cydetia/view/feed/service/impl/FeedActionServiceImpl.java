/*
 * Wraps two feed action provider calls in MAsyncTask bodies. One marks a feed through setFeedRead
 * and yields nothing; the other returns a page of MActionPerson entries from listReadPerson.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedActionServiceImpl extends BaseService implements FeedActionService {

	public FeedActionServiceImpl(Context context) {
		super(context);
	}

	/**
	 * Calls setFeedRead and returns null, so callBack learns only that the call completed and
	 * receives no data.
	 */
	@Override
	public void feedUnreadCount(final String feedID, final String communityID, DefaultDataCallbackHandler<Void, Void, Void> callBack) {
		new MAsyncTask<Void, Void, Void>(callBack) {

			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedActionProvider(mContext).setFeedRead(feedID, communityID);
				return null;
			}

		}.execute();

	}

	/**
	 * page and count are primitive ints captured by value, so they cannot be null, unlike the
	 * Integer paging arguments in the other services here.
	 */
	@Override
	public void getFeedReadPerson(final String feedID, final String communityID, final int page, final int count,
			DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> act) {
		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(act) {

			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				return ProviderFactory.getFeedActionProvider(mContext).listReadPerson(feedID, communityID, page, count);
			}
		}.execute();

	}
}
