/*
 * Builds the rows a community plaza screen shows, from a local cache, the network or both, and
 * fetches further pages for single widgets. getCommunityPiazaConfig runs on a background task.
 * With useLocal it rebuilds an MCommunityPlaza from the cached widget, ranked person, ranked
 * group, feed relation and feed tables, and posts the flattened rows before any network work. With
 * useNet it fetches the plaza from the plaza provider, replaces the cached tables for the
 * community, and returns rows built from the fresh data. getPlazaListForAdapter does the
 * flattening by widget type, with getHead building each section header, and the three paging
 * methods each wrap one plaza provider call in a background task for the handler.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityPlaza;
import com.cydetia.mobile.esn.model.community.MCommunityPlazaWidget;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.EmptyFeed;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlazaServiceImpl extends BaseService implements PlazaService {

	public PlazaServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getCommunityPiazaConfig(final String communityID,
			final boolean useLocal, final boolean useNet,
			final DataCallbackHandler<Void, Void, List<Object>> handler) {
		new MAsyncTask<Void, Void, List<Object>>(handler) {
			@Override
			protected List<Object> doBackground(Void... params) {
				// Stays empty if both flags are false. If only useLocal is set, the local rows are
				// both posted and returned as the task result.
				List<Object> plazaList = new ArrayList<Object>();

				// 数据库操作
				WidgetsReceiveProvider widgetsProvider = ProviderFactory
						.getWidgetsReceiveProvider(mContext);

				RankPersonProvider mRankPersonProvider = ProviderFactory
						.getRankPersonProvider(mContext);

				RankGroupProvider mRankGroupProvider = ProviderFactory
						.getRankGroupProvider(mContext);

				FeedRelationProvider feedRelationProvider = ProviderFactory
						.getFeedRelationDBProvider(mContext);

				FeedDBProvider fdp = ProviderFactory.getFeedDBProvider(mContext);

				// 取本地缓存数据
				if (useLocal) {
					List<MCommunityPlazaWidget> widgets = widgetsProvider
							.getWidgets(null, communityID);

					List<MRankingPerson> persons = mRankPersonProvider
							.getPersons(null, communityID);

					List<MGroupMini> groups = mRankGroupProvider.getGroups(
							null, communityID);

					Map<String, List<MFeed>> feedsMap = new HashMap<String, List<MFeed>>();
					// A widget's feeds are found through its relation rows and then loaded one by
					// one from the feed table by feed ID. A widget whose relation lookup returns
					// null gets no map entry, so getPlazaListForAdapter shows an EmptyFeed for it
					// if it is a feed type.
					for (MCommunityPlazaWidget widget : widgets) {
						List<FeedRelation> relations = feedRelationProvider
								.findFeedByType(communityID, widget.getwID());
						if (relations != null) {
							List<MFeed> mFeeds = new ArrayList<MFeed>();
							for (FeedRelation relation : relations) {
								MFeedDB fbd = fdp.find(relation.getFeedID(),
										communityID);
								if (fbd != null
										&& StringUtil.isNotEmpty(fbd
												.getFeedJson())) {
									MFeed feed = JSONUtil.parseJSON(
											fbd.getFeedJson(), MFeed.class);
									mFeeds.add(feed);
								} else {
									// A relation whose feed row is missing or has no JSON is
									// dropped, so later local loads do not look it up again.
									feedRelationProvider
											.clearRelationByFeedID(communityID,
													relation.getFeedID());
								}
							}
							feedsMap.put(widget.getwID(), mFeeds);
						}
					}

					MCommunityPlaza plaza = new MCommunityPlaza();
					plaza.setFeeds(feedsMap);
					plaza.setPersons(persons);
					plaza.setWidgets(widgets);
					plaza.setGroups(groups);

					plazaList = getPlazaListForAdapter(plaza);
					// An empty list is not posted, so the screen is not cleared before the network
					// result arrives.
					if (plazaList.size() > 0) {
						post(plazaList);
					}
				}

				// 访问网络数据
				if (useNet) {
					// 网络服务
					MCommunityPlaza plaza = ProviderFactory
							.getPlazaProvider(mContext)
							.getCommunityPiazaConfig(communityID);

					// Each table is deleted and then refilled for this community, so widgets,
					// persons or groups no longer sent by the server do not linger in the cache.
					widgetsProvider.deleteWidgets(null, communityID);
					widgetsProvider.insertWidgets(null, communityID,
							plaza.getWidgets());

					mRankPersonProvider.deletePersons(null, communityID);

					mRankPersonProvider.insertPersons(null, communityID,
							plaza.getPersons());

					mRankGroupProvider.deleteGroups(null, communityID);
					mRankGroupProvider.insertGroups(null, communityID,
							plaza.getGroups());

					Map<String, List<MFeed>> feeds = plaza.getFeeds();
					if (feeds != null) {
						for (Map.Entry<String, List<MFeed>> entry : feeds
								.entrySet()) {
							List<MFeed> mFeeds = entry.getValue();
							List<FeedRelation> relations = new ArrayList<FeedRelation>();
							// Each feed row is deleted before being inserted again with fresh
							// JSON, so a re-fetched feed replaces its cached copy instead of
							// duplicating it. The relation's seq is the index i, which keeps the
							// server's order; for example, the third feed in a widget's list gets
							// seq 2.
							for (int i = 0; i < mFeeds.size(); i++) {
								MFeed mFeed = mFeeds.get(i);
								MFeedDB fdb = new MFeedDB();
								fdb.setUid(DJCacheUtil.readPersonID());
								fdb.setCommunityID(mFeed.getCommunityID());
								fdb.setFeedID(mFeed.getFeedID());
								fdp.deleteFeed(fdb);
								fdb.setFeedJson(JSONUtil.toJSON(mFeed));
								fdp.insertFeed(fdb);

								FeedRelation feedRelation = new FeedRelation();
								feedRelation.setcID(communityID);
								feedRelation.setuID(DJCacheUtil
										.readPersonID());
								feedRelation.setFeedID(mFeed.getFeedID());
								feedRelation.setSeq(i);
								// The map key is the widget ID, the same value the local path
								// passes to findFeedByType, which ties each relation back to its
								// widget.
								feedRelation.setType(entry.getKey());

								relations.add(feedRelation);
							}
							// The relations for this community and widget are saved together only
							// after every feed row in the widget has been stored.
							feedRelationProvider.deleteAndSave(communityID,
									entry.getKey(), relations);
						}
						fdp.clearRelation(communityID);
					}
					// Rows come from the server object, not from the cache just written, and are
					// returned as the task result.
					plazaList = getPlazaListForAdapter(plaza);
				}
				return plazaList;
			}
		}.execute();
	}

	/**
	 * 将社区广场配置 MCommunityPlaza 转换为适配器使用的列表（添加头、尾部信息）
	 * 
	 * @param plaza
	 *            社区广场配置
	 * @return List<Object>
	 */
	public List<Object> getPlazaListForAdapter(MCommunityPlaza plaza) {
		// A null plaza or a null widget list gives an empty list, which the local path does not
		// post.
		List<Object> plazaList = new ArrayList<Object>();
		if (plaza == null) {
			return plazaList;
		}

		List<MRankingPerson> personList = plaza.getPersons();
		Map<String, List<MFeed>> feedMap = plaza.getFeeds();
		List<MGroupMini> groupList = plaza.getGroups();
		List<MCommunityPlazaWidget> widgetList = plaza.getWidgets();

		if (widgetList == null) {
			return plazaList;
		}

		// Sections follow the widget order. Widget types other than "1" to "6" add nothing. For
		// example, a type "2" widget with three feeds followed by a type "6" widget with no groups
		// gives Head, Row, Row, Row, Tail, Head, EmptyFeed: seven items.
		for (MCommunityPlazaWidget widget : widgetList) {
			if ("1".equals(widget.getType())) {
				// 添加 HEAD
				plazaList.add(getHead(widget, personList));

				// 添加Person
				MRankPersonView mcv = new MRankPersonView();
				// The person view is always added, even when there are no persons, with an empty
				// list standing in for null.
				mcv.setPersons(personList == null ? new ArrayList<MRankingPerson>()
						: personList);
				mcv.setWidgetId(widget.getwID());
				mcv.setWidgetName(widget.getwName());
				mcv.setWidgetType(widget.getType());
				mcv.setPageCount(widget.getSize());

				plazaList.add(mcv);
			} else if ("6".equals(widget.getType())) {
				// 添加 HEAD
				plazaList.add(getHead(widget, groupList));

				// Unlike the person section, an empty group list shows an EmptyFeed instead of a
				// group view.
				if (groupList != null && groupList.size() != 0) {
					// 添加Group
					MRankGroupView groupView = new MRankGroupView();
					groupView.setGroups(groupList);
					groupView.setWidgetId(widget.getwID());
					groupView.setWidgetName(widget.getwName());
					groupView.setWidgetType(widget.getType());
					groupView.setPageCount(widget.getSize());

					plazaList.add(groupView);
				} else {
					// 添加 EmptyFeed
					plazaList.add(new EmptyFeed());
				}
			} else if ("2".equals(widget.getType())
					|| "3".equals(widget.getType())) {
				// A null feed map or a missing widget entry both lead to the EmptyFeed branch
				// below.
				List<MFeed> mFeeds = feedMap == null ? null : feedMap.get(widget.getwID());
				// 添加 HEAD
				plazaList.add(getHead(widget, mFeeds));
				if (mFeeds != null && mFeeds.size() != 0) {
					for (MFeed mFeed : mFeeds) {
						MHotPicFeedRow hotFeedRow = new MHotPicFeedRow();
						hotFeedRow.setType(widget.getType());
						hotFeedRow.setmFeed(mFeed);
						// 添加 Row
						plazaList.add(hotFeedRow);
					}

					PlazaTail tail = new PlazaTail();
					tail.setWidgetId(widget.getwID());
					tail.setWidgetType(widget.getType());
					tail.setWidgetName(widget.getwName());
					tail.setPageCount(widget.getSize());
					// 添加 Tail
					plazaList.add(tail);
				} else {
					// 添加 EmptyFeed
					plazaList.add(new EmptyFeed());
				}
			} else if ("4".equals(widget.getType())
					|| "5".equals(widget.getType())) {
				// These types show the feeds as MViewFeed rows, each tagged with the widget type,
				// instead of MHotPicFeedRow.
				List<MFeed> mFeeds = feedMap == null ? null : feedMap.get(widget.getwID());
				// 添加 HEAD
				plazaList.add(getHead(widget, mFeeds));
				if (mFeeds != null && mFeeds.size() != 0) {
					List<MViewFeed> viewFeeds = ObjUtil
							.convertFeedToViewFeed(mFeeds);
					for (MViewFeed viewFeed : viewFeeds) {
						viewFeed.setWidgetType(widget.getType());
					}
					// 添加 Row
					plazaList.addAll(viewFeeds);

					PlazaTail tail = new PlazaTail();
					tail.setWidgetId(widget.getwID());
					tail.setWidgetType(widget.getType());
					tail.setWidgetName(widget.getwName());
					tail.setPageCount(widget.getSize());
					// 添加 Tail
					plazaList.add(tail);
				} else {
					// 添加 EmptyFeed
					plazaList.add(new EmptyFeed());
				}
			}
		}
		return plazaList;
	}

	/**
	 * Copies the widget's name, ID, type and size into a header. showMore is set unless
	 * StringUtil.isEmpty reports the section's item list empty, so the item list is passed only to
	 * decide that flag.
	 */
	private PlazaHead getHead(MCommunityPlazaWidget widget, List<?> itemList) {
		PlazaHead head = new PlazaHead();
		head.setWidgetName(widget.getwName());
		head.setWidgetId(widget.getwID());
		head.setWidgetType(widget.getType());
		head.setPageCount(widget.getSize());
		head.setShowMore(!StringUtil.isEmpty(itemList));
		return head;
	}

	@Override
	public void getCommunityPiazaFeedString(final Integer page,
			final Integer count, final String communityID,
			final String widgetID, final String widgetType,
			final DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// Network only, with no cache: one page of a feed widget's items for the given page and
		// count.
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// 网络服务
				return ProviderFactory.getPlazaProvider(mContext)
						.getCommunityPiazaFeed(page, count, communityID,
								widgetID, widgetType);
			}
		}.execute();
	}

	@Override
	public void getCommunityPiazaPerson(
			final Integer page,
			final Integer count,
			final String communityID,
			final String widgetID,
			final String widgetType,
			final DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> handler) {
		// Network only: one page of a ranked person widget.
		new MAsyncTask<Void, Void, MPageObject<MRankingPerson>>(handler) {
			@Override
			protected MPageObject<MRankingPerson> doBackground(Void... params) {
				// 网络服务
				return ProviderFactory.getPlazaProvider(mContext)
						.getCommunityPiazaPerson(page, count,
								communityID, widgetID, widgetType);
			}
		}.execute();
	}

	@Override
	public void getCommunityPlazaGroup(
			final Integer page,
			final Integer count,
			final String communityID,
			final String widgetID,
			final String widgetType,
			final DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> handler) {
		// Network only: one page of a ranked group widget.
		new MAsyncTask<Void, Void, MPageObject<MGroupMini>>(handler) {
			@Override
			protected MPageObject<MGroupMini> doBackground(Void... params) {
				// 网络服务
				return ProviderFactory.getPlazaProvider(mContext)
						.getCommunityPlazaGroup(page, count,
								communityID, widgetID, widgetType);
			}
		}.execute();
	}

}
