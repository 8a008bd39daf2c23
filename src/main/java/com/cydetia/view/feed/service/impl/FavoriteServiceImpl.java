/*
 * Lists favourited feeds and adds or cancels a feed's favourite. add and cancel first ask the feed
 * service for the feed, then always call the favourite provider. If the feed service returned a
 * feed, they also update its collStatus and collectionNum and write it through the provider from
 * getFavoriteDBProvider. That second result replaces the first one handed to the callback. All
 * work runs inside MAsyncTask bodies, and the only shared state is mContext.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;

import java.util.List;

public class FavoriteServiceImpl extends BaseService implements FavoriteService {

	public FavoriteServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void list(final Integer page, final Integer count, final String type, final String communityID, DataCallbackHandler<Void, Void, List<MFeed>> act) {
		new MAsyncTask<Void, Void, List<MFeed>>(act) {

			@Override
			protected List<MFeed> doBackground(Void... params) {
				MPageObject<MFeed> resultData = ProviderFactory.getFavoriteProvider(mContext).list(page, count, type, communityID);
				// Unwraps the page: act receives only the content list, or null when the provider
				// returns no page at all.
				if (resultData != null) {
					return resultData.getContent();
				}
				return null;
			}

		}.execute();
	}

	@Override
	public void add(final String feedID, final String type, final String communityID, DataCallbackHandler<Void, Void, Integer> callBack) {
		new MAsyncTask<Void, Void, Integer>(callBack) {

			@Override
			protected Integer doBackground(Void... params) {
				// A null here means the feed service has no such feed; a bare MFeed carrying only
				// the ID and community is then built, so the provider call still has an object to
				// send.
				MFeed favoriteFeed = ServiceFactory.getFeedService(mContext).find(feedID, communityID);
				boolean isFeedDBExist = true;
				if (favoriteFeed == null) {
					favoriteFeed = new MFeed();
					favoriteFeed.setFeedID(feedID);
					favoriteFeed.setCommunityID(communityID);
					isFeedDBExist = false;
				}

				// This call runs in both cases, but its result is kept only when the feed service
				// found no feed.
				Integer result = ProviderFactory.getFavoriteProvider(mContext).add(favoriteFeed, type);

				if (isFeedDBExist) {
					FavoriteProvider favorProvider = ProviderFactory.getFavoriteDBProvider(mContext);
					favoriteFeed.setCollStatus(1);
					Integer collectionNum = favoriteFeed.getCollectionNum();
					// A null count is treated as zero, so null becomes 1 and 4 becomes 5.
					favoriteFeed.setCollectionNum(collectionNum != null ? (collectionNum + 1) : 1);
					// Overwrites result, so the callback sees the DB provider's answer, not the
					// earlier one.
					result = favorProvider.add(favoriteFeed, type);
				}

				return result;
			}

		}.execute();
	}

	@Override
	public void cancel(final String feedID, final String type, final String communityID, DataCallbackHandler<Void, Void, Integer> callBack) {
		new MAsyncTask<Void, Void, Integer>(callBack) {

			@Override
			protected Integer doBackground(Void... params) {
				MFeed favoriteFeed = ServiceFactory.getFeedService(mContext).find(feedID, communityID);
				boolean isFeedDBExist = true;
				if (favoriteFeed == null) {
					favoriteFeed = new MFeed();
					favoriteFeed.setFeedID(feedID);
					favoriteFeed.setCommunityID(communityID);
					isFeedDBExist = false;
				}

				// Same split as in add: this cancel always runs, while the DB update happens only
				// for a feed the feed service returned.
				Integer result = ProviderFactory.getFavoriteProvider(mContext).cancel(favoriteFeed, type);

				if (isFeedDBExist) {
					FavoriteProvider favorProvider = ProviderFactory.getFavoriteDBProvider(mContext);
					favoriteFeed.setCollStatus(0);
					Integer collectionNum = favoriteFeed.getCollectionNum();
					// The decrement is clamped at zero: 3 becomes 2, 0 would become -1 and is
					// reset to 0, and null becomes 0.
					if(collectionNum != null){
						collectionNum -= 1;
						if(collectionNum < 0){
							collectionNum = 0;
						}
					}else{
						collectionNum = 0;
					}
					favoriteFeed.setCollectionNum(collectionNum);
					// As in add, this result replaces the one from the first provider.
					result = favorProvider.cancel(favoriteFeed, type);
				}
				return result;
			}

		}.execute();
	}

	/**
	 * Unlike list, this passes the whole MPageObject to act rather than its content, and takes
	 * page and count as strings.
	 */
	@Override
	public void getFavoriteFeeds(final String communityID, final String page, final String count, final String type,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> act) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(act) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				return ProviderFactory.getFavoriteProvider(mContext).getFavoriteFeeds(communityID, page, count, type);
			}

		}.execute();

	}
}
