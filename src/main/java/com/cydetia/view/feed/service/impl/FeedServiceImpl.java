/*
 * Connects the feed screens to two stores: an HTTP provider for server data and a local cache that
 * keeps each feed as a JSON row (MFeedDB) plus ordering rows (FeedRelation). Most methods wrap a
 * single provider call in an MAsyncTask tied to the caller's handler. The cache methods, and the
 * praise methods that write back to the cache, read and write the same rows, keyed by feed ID and
 * community ID. updateFeed, updateFeedCommentCount, removeFeed and find return void or a value
 * directly instead of using a handler, so they do their database work on the calling thread.
 * getFeed uses the cached row only when the network call reports that no network was found.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method gets its providers from ProviderFactory using the inherited mContext, so the class
 * keeps no state of its own beyond that context.
 */
public class FeedServiceImpl extends BaseService implements FeedService {
	public FeedServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFeed(final String feedID, final String communityID,
			DefaultDataCallbackHandler<Void, Void, MFeed> handler) {
		// The server copy is tried first. The cache is read only inside the catch, so a fresh
		// server result always wins over a stored one.
		new MAsyncTask<Void, Void, MFeed>(handler) {
			@Override
			protected MFeed doBackground(Void... params) {
				MFeed mFeed = null;
				try {
					mFeed = ProviderFactory.getFeedHttpProvider(mContext).find(feedID, communityID);
				} catch (NetWorkNoFoundException e) {
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					MFeedDB mFeedDB = feedDBProvider.find(feedID, communityID);
					// A missing row and a row with empty JSON both count as "no cache", since
					// neither can be parsed into an MFeed.
					if (mFeedDB == null || StringUtil.isEmpty(mFeedDB.getFeedJson())) {
						// The original network exception is rethrown so the handler sees the real
						// cause. Any other exception from find is not caught here and goes
						// straight to the task.
						throw e;
					} else {
						mFeed = JSONUtil.parseJSON(mFeedDB.getFeedJson(), MFeed.class);
					}
				}
				return mFeed;
			}
		}
				.execute();
	}

	/**
	 * @see FeedService#findTimelineFeed(String, Integer, Integer, String, String,
	 *      String, String, String, String, DataCallbackHandler)
	 * @param sinceTime
	 *            页面初始化时间,传送给服务器用于分页操作
	 */
	@Override
	public void findTimelineFeed(final String communityID,
			final Integer page, final Integer count, final String sinceTime, final String maxTime, final String groupID, final String attentionCategoryID, final String tagID,
								 final String tagName, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				MPageObject<MFeed> mfeedpage = ProviderFactory.getFeedHttpProvider(mContext).findTimelineFeed(communityID, page, count, sinceTime, maxTime, groupID, attentionCategoryID, tagID, tagName);
				// The unread markers move only when the server sent back a query time. A null page
				// or an empty query time leaves the stored unread state unchanged.
				if (mfeedpage != null && StringUtil.isNotEmpty(mfeedpage.getQueryTime())) {
					// 参考TopicReceiveProvider的updateUnreadTime的说明
					TopicReceiveProvider topicReceiveProvider = ProviderFactory.getTopicReceiveProviderDB(mContext);
					// With no tagID the whole community's unread time is moved to the query time.
					// With a tagID only that tag is touched, and its unread count is set to 0 with
					// the same query time.
					if (StringUtil.isEmpty(tagID)) {
						topicReceiveProvider.updateUnreadTime(communityID, mfeedpage.getQueryTime());
					} else {
						topicReceiveProvider.updateUnreadCount(communityID, tagID, 0, mfeedpage.getQueryTime());
					}
				}
				return mfeedpage;
			}
		}.execute();
	}

	@Override
	public void listAllMessageInDB(final String communityID, DataCallbackHandler<Void, Void, List<MFeed>> handler) {
		new MAsyncTask<Void, Void, List<MFeed>>(handler) {
			@Override
			protected List<MFeed> doBackground(Void... params) {
				// Stays null when the relation lookup returns null, so the handler can tell
				// "nothing stored" apart from an empty list.
				List<MFeed> mFeeds = null;
				FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
				List<FeedRelation> feedRelations = feedRelationProvider.findFeedByType(communityID,
						AllMessageType);
				if (feedRelations != null) {
					mFeeds = new ArrayList<MFeed>();
					for (FeedRelation feedRelation : feedRelations) {
						// Relations are resolved one by one, so the result follows the order in
						// which findFeedByType returns them.
						MFeedDB mFeedDB = feedDBProvider.find(feedRelation.getFeedID(), communityID);
						// A relation whose feed row is gone or empty is deleted, so later loads no
						// longer try to resolve it.
						if (mFeedDB == null || StringUtil.isEmpty(mFeedDB.getFeedJson())) {
							feedRelationProvider.clearRelationByFeedID(communityID,
									feedRelation.getFeedID());
						} else {
							MFeed mFeed = JSONUtil.parseJSON(mFeedDB.getFeedJson(), MFeed.class);
							mFeeds.add(mFeed);
						}
					}
					
					
					//此处老的feed关系需要清除
					feedDBProvider.clearRelation(communityID);
				}
				return mFeeds;
			}
		}
				.execute();
	}

	/**
	 * Type tag on the relation rows written by insertAllMessageToDB and insertOneMessageToDB and
	 * read by listAllMessageInDB. All three must use the same value or the stored list cannot be
	 * found again.
	 */
	public static final String AllMessageType = "allMessage";

	@Override
	public void insertAllMessageToDB(final String communityID, final List<MFeed> feedList,
			DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler) {
			@Override
			protected Boolean doBackground(Void... params) {
				// A null list writes nothing but still reports true. An empty list skips the loop
				// and passes empty lists to both providers.
				if (feedList != null) {
					FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					List<MFeedDB> mFeedDBList = new ArrayList<MFeedDB>();
					List<FeedRelation> feedRelations = new ArrayList<FeedRelation>();
					for (int i = 0; i < feedList.size(); i++) {
						MFeed mFeed = feedList.get(i);
						// The old row is removed using the feed's own community ID, while the new
						// row is stored under the communityID argument. The two match when the
						// caller passes the feed's community.
						feedDBProvider.remove(mFeed.getFeedID(), mFeed.getCommunityID());
						MFeedDB mFeedDB = new MFeedDB();
						// Rows and relations are tagged with the person ID read from DJCacheUtil
						// at write time.
						mFeedDB.setUid(DJCacheUtil.readPersonID());
						mFeedDB.setCommunityID(communityID);
						mFeedDB.setFeedID(mFeed.getFeedID());
						mFeedDB.setFeedJson(JSONUtil.toJSON(mFeed));
						mFeedDBList.add(mFeedDB);

						FeedRelation feedRelation = new FeedRelation();
						feedRelation.setcID(communityID);
						feedRelation.setuID(DJCacheUtil.readPersonID());
						feedRelation.setFeedID(mFeed.getFeedID());
						// Seq records the list position, so the third feed in feedList gets seq 2.
						// This lets the stored order match the server order.
						feedRelation.setSeq(i);
						feedRelation.setType(AllMessageType);
						feedRelations.add(feedRelation);
					}
					// Feed rows are inserted first. deleteAndSave then replaces the relation set
					// for this community and type, so the relations it writes point at rows that
					// already exist.
					feedDBProvider.insertFeedList(communityID, mFeedDBList);
					feedRelationProvider.deleteAndSave(communityID, AllMessageType, feedRelations);
				}
				return true;
			}
		}
				.execute();
	}

	@Override
	public void insertOneMessageToDB(final String communityID,final MFeed feed, DataCallbackHandler<Void, Void, Boolean> handler){
		new MAsyncTask<Void, Void, Boolean>(handler) {
			@Override
			protected Boolean doBackground(Void... params) {
				if (feed != null) {
					FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);					
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					// The existing row is removed before the new one is inserted, so repeated
					// calls for the same feed do not pile up rows.
					feedDBProvider.remove(feed.getFeedID(), feed.getCommunityID());
					MFeedDB mFeedDB = new MFeedDB();
					mFeedDB.setUid(DJCacheUtil.readPersonID());
					mFeedDB.setCommunityID(communityID);
					mFeedDB.setFeedID(feed.getFeedID());
					mFeedDB.setFeedJson(JSONUtil.toJSON(feed));

					FeedRelation feedRelation = new FeedRelation();
					feedRelation.setcID(communityID);
					feedRelation.setuID(DJCacheUtil.readPersonID());
					feedRelation.setFeedID(feed.getFeedID());
					// The single feed is given seq 0 and handed to SaveForOne on its own. The
					// relation set is not rebuilt the way insertAllMessageToDB does it.
					feedRelation.setSeq(0);
					feedRelation.setType(AllMessageType);
					feedDBProvider.insertOneFeed(communityID, mFeedDB);
					feedRelationProvider.SaveForOne(communityID, AllMessageType, feedRelation);
				} 
				return true;
			}
		}
				.execute();		
	}
	
	
	@Override
	public void updateFeed(String communityID, MFeed mFeed) {
		MFeedDB feedDB = new MFeedDB();
		feedDB.setUid(DJCacheUtil.readPersonID());
		feedDB.setCommunityID(communityID);
		feedDB.setFeedID(mFeed.getFeedID());
		feedDB.setFeedJson(JSONUtil.toJSON(mFeed));
		ProviderFactory.getFeedDBProvider(this.mContext).updateFeed(feedDB);
	}

	@Override
	public void updateFeedCommentCount(String communityID, String feedID, int commentCount) {
		FeedDBProvider provider = ProviderFactory.getFeedDBProvider(mContext);
		MFeedDB dbFeed = provider.find(feedID, communityID);
		// Feeds that are not cached, or whose JSON is blank, are left alone, so nothing happens
		// for them.
		if (dbFeed != null && StringUtil.isNotBlank(dbFeed.getFeedJson())) {
			MFeed feed = JSONUtil.parseJSON(dbFeed.getFeedJson(), MFeed.class);
			int oldCommentCount = NumberParser.parseInteger(feed.getCommentsNum());
			feed.setCommentsNum(oldCommentCount + commentCount);

			dbFeed.setFeedJson(JSONUtil.toJSON(feed));
			provider.updateFeed(dbFeed);
		}
	}

	@Override
	public void removeFeed(String communityID, String feedID) {
		FeedDBProvider provider = ProviderFactory.getFeedDBProvider(mContext);
		MFeedDB dbDeedDB = new MFeedDB();
		dbDeedDB.setUid(DJCacheUtil.readPersonID());
		dbDeedDB.setCommunityID(communityID);
		dbDeedDB.setFeedID(feedID);
		provider.deleteFeed(dbDeedDB);

		FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
		feedRelationProvider.clearRelationByFeedID(communityID, feedID);
	}

	@Override
	public void getSearchHistory(final String uid, final String communityID,
			DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler) {
		new MAsyncTask<Void, Void, List<FeedSearchModel>>(handler) {

			@Override
			protected List<FeedSearchModel> doBackground(Void... params) {
				// Reads stored search history for one user and community from the local search
				// provider.
				return ProviderFactory.getFeedSearchProvider(mContext).getSearchHistory(uid, communityID);
			}
		}
				.execute();
	}

	@Override
	public void delAllHistory(final String uid, final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedSearchProvider(mContext).delAllHistory(uid, communityID);
				return null;
			}
		}
				.execute();
	}

	@Override
	public void delOneHistory(String _id, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedSearchProvider(mContext).delOneHistory(_id);
				return null;
			}
		}
				.execute();
	}

	@Override
	public void insertOneSearchRecord(FeedSearchModel model, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				FeedSearchProvider provider = ProviderFactory.getFeedSearchProvider(mContext);
				// Search records are matched on user, community and exact search text, so
				// repeating a query updates the existing record and adds no new one.
				FeedSearchModel oldModel = provider.getSearchHistoryByContent(model.getUid(),
						model.getCommunityID(), model.getSearchText());
				if (oldModel != null) {
					// 之前的搜索 记录中已经存在
					provider.updateSearchCountAndTime(oldModel.get_id(), oldModel.getCount() + 1,
							System.currentTimeMillis() + "");
				} else {
					provider.insertOneSearchRecord(model);
				}
				return null;
			}
		}
				.execute();
	}

	@Override
	public void updateSearchCount(Integer count, Integer whichOne, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				return null;
			}
		}
				.execute();
	}

	@Override
	public void getSearchFeed(final Integer page, final Integer count, final String communityID,
			final String content, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// Search results come only from the server. Nothing is written to the cache.
				return ProviderFactory.getFeedHttpProvider(mContext)
						.getSearchFeed(page, count, communityID, content);
			}
		}
				.execute();
	}

	@Override
	public void getGroupFeed(final String communityID, final String page, final String count, final String type, final String maxTime, final String groupID, 
								DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// Unlike the other page queries, page and count are passed as strings and
				// forwarded unchanged.
				return ProviderFactory.getFeedHttpProvider(mContext).getGroupFeed(communityID, page, count, type, maxTime, groupID);
			}
		}
		.execute();
	}

	@Override
	public void getTopicFeed(final Integer page, final Integer count, final String groupID, final String topicID, final String topicName, final String type, final String communityID,
			final String maxTime, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// Topic feeds are fetched from the server with maxTime for paging. Nothing is
				// cached.
				return ProviderFactory.getFeedHttpProvider(mContext).getTopicFeed(page, count, groupID, topicID, topicName, type, communityID, maxTime);
			}
		}.execute();
	}

	@Override
	public void getPraisePerson(final String feedID, final String communityID, final String page,
			final String count, DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(handler) {
			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				// Returns one page of the people who praised the feed, taken straight from the
				// server.
				return ProviderFactory.getFeedHttpProvider(mContext).getPraisePerson(feedID, communityID, page,
						count);
			}
		}
				.execute();
	}

	@Override
	public void getSharePage(final String communityID, final String infoId, final int requestType,
			DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {
			@Override
			protected String doBackground(Void... params) {
				// requestType is forwarded unchanged. The handler receives the share page string
				// the provider returns.
				return ProviderFactory.getFeedHttpProvider(mContext).getSharePage(communityID, infoId, requestType);
			}
		}
				.execute();
	}

	@Override
	public void deleteFeed(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, MError> handler) {
		new MAsyncTask<Void, Void, MError>(handler) {
			@Override
			protected MError doBackground(Void... params) {
				// Deletes only on the server and returns its MError. The cached copy is removed
				// separately through removeFeed.
				return ProviderFactory.getFeedHttpProvider(mContext).deleteFeed(feedID, communityID);
			}
		}
				.execute();
	}

    @Override
    public void getUserFeed(final String personID, final String communityID, final Integer page,
                            final Integer count, final String type, final String maxTime,
                            DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
            @Override
            protected MPageObject<MFeed> doBackground(Void... params) {
                // Feeds for one person are fetched with type and maxTime and are not cached.
                return ProviderFactory.getFeedHttpProvider(mContext).getUserFeed(personID, communityID,
                        page, count, type, maxTime);
            }
        }
                .execute();
    }

	@Override
	public void sendFeed(UploadFeedBean bean,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {			
			@Override
			protected MReturnObject doBackground(Void... params) {
				
				return null;
			}
		}
				.execute();
		
	}

	@Override
	public void insertFeed(final String smsID, final boolean sendWeixin, final MFeed feed, final String communityID,
			final HashMap<String, String> atPersons, final HashMap<String, String> persons, final HashMap<String, String> groups,
			final HashMap<String, String> categories, final String topicPresetID, final Map<String, String> pics, final Integer sendNotice, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// All recipient, category and picture maps are handed to the provider as they are.
				return ProviderFactory.getFeedHttpProvider(mContext).insertFeed(smsID, sendWeixin, feed, communityID, atPersons,
						persons, groups, categories, topicPresetID, pics, sendNotice);
			}
		}
		.execute();
	}

	@Override
	public void insertPraise(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// The server call comes first. If it throws, the local update is skipped and the
				// cache still shows the old praise state.
				ProviderFactory.getFeedHttpProvider(mContext).insertPraise(feedID, communityID);
				insertPraiseToLocale(feedID, communityID);
				return null;
			}
		}
				.execute();
	}

	/**
	 * Mirrors a successful praise into the cached feed, so the screen can show it without a
	 * reload. Feeds that are not cached are skipped.
	 */
	public void insertPraiseToLocale(String feedID, String communityID) {
		MFeed feed = find(feedID, communityID);
		if (feed == null) {
			return;
		}
		// Missing praise data and a missing person list are created, so the count and list updates
		// below cannot hit null.
		if (feed.getPraise() == null) {
			feed.setPraise(new MFeedAction());
		}
		feed.getPraise().setOperated(true);
		// Adds one to the current count, so a feed with 4 praises stores 5.
		feed.getPraise().setCount(feed.getPraise().getCount() + 1);
		if (feed.getPraise().getPersonList() == null) {
			feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
		}
		MActionPerson actionPerson = new MActionPerson();
		actionPerson.setPersonID(DJCacheUtil.readPersonID());
		actionPerson.setPersonName(DJCacheUtil.read("personName"));
		// The current user is put at index 0, making them the first entry in the person list.
		feed.getPraise().getPersonList().add(0, actionPerson);
		// The change is saved through the service that ServiceFactory returns, not through this
		// instance directly.
		ServiceFactory.getFeedService(mContext).updateFeed(communityID, feed);
	}

	@Override
	public void deletePraise(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedHttpProvider(mContext).deletePraise(feedID, communityID);
				// Same order as insertPraise: the server deletion must succeed before the cached
				// feed is changed.
				deletePraiseToLocale(feedID, communityID);
				return null;
			}
		}
				.execute();
	}

	public void deletePraiseToLocale(String feedID, String communityID) {
		MFeed feed = find(feedID, communityID);
		if (feed == null) {
			return;
		}
		if (feed.getPraise() == null) {
			feed.setPraise(new MFeedAction());
		}
		feed.getPraise().setOperated(false);
		// The count stops at zero: 3 becomes 2, and 0 stays 0.
		feed.getPraise().setCount(
				feed.getPraise().getCount() - 1 >= 0 ? feed.getPraise().getCount() - 1 : 0);
		if (feed.getPraise().getPersonList() != null) {
			// Only the first entry matching the current person ID is removed. The break stops the
			// loop right after the removal, so shifting indexes cannot skip an element.
			for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
				MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
				if (actionPerson != null) {
					if (DJCacheUtil.readPersonID().equals(actionPerson.getPersonID())) {
						feed.getPraise().getPersonList().remove(i);
						break;
					}
				}
			}
		}
		ServiceFactory.getFeedService(mContext).updateFeed(communityID, feed);
	}

	@Override
	public MFeed find(String feedID, String communityID) {
		MFeedDB feedDB = ProviderFactory.getFeedDBProvider(mContext).find(feedID, communityID);
		if (feedDB != null) {
			return JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
		} else {
			return null;
		}
	}

	@Override
	public void search(final String communityID, final String content, final Integer page,
			final Integer count, final String tagName,
			DataCallbackHandler<Void, Void, MPageObject<MSearchFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MSearchFeed>>(handler) {
			@Override
			protected MPageObject<MSearchFeed> doBackground(Void... params) {
				// tagName narrows the server search. Results are returned as MSearchFeed pages and
				// not cached.
				return ProviderFactory.getFeedHttpProvider(mContext).search(communityID, content,
						page, count, tagName);
			}
		}.execute();
	}

	@Override
	public void getTheSMS(String tagID, String communityID, DataCallbackHandler<Void, Void, MPageObject<MFeedSms>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeedSms>>(handler) {
			@Override
			protected MPageObject<MFeedSms> doBackground(Void... params) {
				// Fetches the MFeedSms page for a tag in the community from the server.
				return ProviderFactory.getFeedHttpProvider(mContext).getTheSMS(tagID, communityID);
			}
		}.execute();
		
	}

	@Override
	public void checkTheWechat(String communityID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler) {
		new MAsyncTask<Void, Void, MReturnData<Boolean>>(handler) {
			@Override
			protected MReturnData<Boolean> doBackground(Void... params) {
				// Returns the server's boolean answer wrapped in MReturnData for the community.
				return ProviderFactory.getFeedHttpProvider(mContext).checkTheWechat(communityID);
			}
		}.execute();
		
	}

	@Override
	public void getSmsCount(String communityID, DataCallbackHandler<Void, Void, MReturnData<Integer>> handler) {
		new MAsyncTask<Void, Void, MReturnData<Integer>>(handler) {
			@Override
			protected MReturnData<Integer> doBackground(Void... params) {
				// Returns the count from the server wrapped in MReturnData<Integer>.
				return ProviderFactory.getFeedHttpProvider(mContext).getSmsCount(communityID);
			}
		}.execute();
		
	}

	@Override
	public void getMeetingPersonMeetingID(final String communityID, final String meetingID, final String personID,
			DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {
			@Override
			protected String doBackground(Void... params) {
				// Forwards the community, meeting and person IDs and hands the provider's string
				// to the handler.
				return ProviderFactory.getFeedHttpProvider(mContext).getMeetingPersonMeetingID(communityID, meetingID, personID);
			}
		}.execute();
	}

	@Override
	public void getMyFeedSendRangeFeedID(final String communityID, final String feedID, final String personID, final String publishRangeType,	DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {
			@Override
			protected String doBackground(Void... params) {
				// publishRangeType is forwarded as given. The handler receives the provider's
				// string result.
				return ProviderFactory.getFeedHttpProvider(mContext).getMyFeedSendRangeFeedID(communityID, feedID, personID, publishRangeType);
			}
		}.execute();
	}
}
