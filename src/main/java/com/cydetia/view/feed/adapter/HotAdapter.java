/*
 * Renders the mixed hot or plaza list, whose items may be person rankings, group rankings, feeds,
 * head and tail blocks, or picture rows. getItemViewType picks a type from the item's simple class
 * name and, for feeds, from their info type fields. Feed types come from ViewType and the others
 * from HotViewType, and getView uses ViewType.containsValue to choose between the two paths. Feed
 * rows are BaseFeedView subclasses created by reflection in plaza mode and open the detail page
 * when tapped; other rows are built by HotListViewBuilder, which is given the recycled view. The
 * row count is cached and refreshed only in notifyDataSetChanged.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.HotListViewBuilder;
import com.cydetia.view.feed.view.HotListViewBuilder.HotViewType;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

public class HotAdapter extends MBaseAdapter {
	private GlobalApplication mApplication;
	/**
	 * Cached list size returned by getCount. Items added to dataList stay invisible to the
	 * ListView until notifyDataSetChanged updates this value.
	 */
	private int dataCount;
	private List<Object> dataList;

	public HotAdapter(GlobalApplication application, Context context, List<Object> list) {
		super(context);

		this.dataList = list;
		this.dataCount = list.size();
		this.mApplication = application;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public int getViewTypeCount() {

		// Covers the ids of both enums. A HotViewType id that ViewType also contains would be
		// routed down the feed path in getView.
		return HotViewType.values().length + ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// NoData is the fallback for unmatched classes and for picture rows whose type is neither
		// "2" nor "3".
		int type = HotViewType.ViewTypeNoData.viewType();

		Object mObj = dataList.get(position);
		// Matching is by simple class name, so a subclass with a different name falls through to
		// NoData.
		String objClass = mObj.getClass().getSimpleName();

		if ("MRankPersonView".equals(objClass)) {
			type = HotViewType.ViewTypeHotPerson.viewType();
		} else if ("MViewFeed".equals(objClass)) {

			MFeed mFeed = ((MViewFeed) dataList.get(position)).getFeed();

			if (mFeed == null) {
				type = ViewType.ViewTypeDefault.viewType;
			} else {

				type = ViewType.ViewTypeDefault.viewType;

				// Info types "1", "3" and "7" give NB only for a forward whose forwarded status is
				// "1" and whose forwarded info type is "2" or "5". Every other branch here gives
				// Default. For example, info type "3" with a forward id, forward status "1" and
				// forward info type "5" gives NB.
				if ("1".equals(mFeed.getInfoType()) || "3".equals(mFeed.getInfoType())
						|| "7".equals(mFeed.getInfoType())) {

					if (!StringUtil.isEmpty(mFeed.getFeedIDFwd())) {

						if (!"1".equals(mFeed.getFeedStatusFwd())) {
							type = ViewType.ViewTypeDefault.viewType;
						} else {

							if ("1".equals(mFeed.getInfoTypeFwd()) || "3".equals(mFeed.getInfoTypeFwd())) {
								// # 默认类型
								type = ViewType.ViewTypeDefault.viewType;
							} else if ("2".equals(mFeed.getInfoTypeFwd()) || "5".equals(mFeed.getInfoTypeFwd())) {
								type = ViewType.ViewTypeNB.viewType;
							} else if ("11".equals(mFeed.getInfoTypeFwd())) {
								// # 默认类型
								type = ViewType.ViewTypeDefault.viewType;

							} else {
								// # 默认类型
								type = ViewType.ViewTypeDefault.viewType;
							}
						}
					} else {
						// # 默认类型
						type = ViewType.ViewTypeDefault.viewType;
					}
				} else if ("2".equals(mFeed.getInfoType()) || "5".equals(mFeed.getInfoType())) {
					// Sub type "0" gives BB and "1" or "2" give NB; any other sub type keeps the
					// Default set above.
					if ("0".equals(mFeed.getSubType())) {
						type = ViewType.ViewTypeBB.viewType;
					} else if ("1".equals(mFeed.getSubType()) || "2".equals(mFeed.getSubType())) {
						type = ViewType.ViewTypeNB.viewType;
					}
				} else if ("11".equals(mFeed.getInfoType())) {
					// Info type "11" gives Default whether or not the item is a forward.
					if (!StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
						type = ViewType.ViewTypeDefault.viewType;
					} else {
						type = ViewType.ViewTypeDefault.viewType;
					}

				} else {
					// 默认类型
					type = ViewType.ViewTypeDefault.viewType;
				}
			}
		} else if ("PlazaHead".equals(objClass)) {
			type = HotViewType.ViewTypeHead.viewType();
		} else if ("PlazaTail".equals(objClass)) {
			type = HotViewType.ViewTypeTail.viewType();
		} else if ("MHotPicFeedRow".equals(objClass)) {
			MHotPicFeedRow row = (MHotPicFeedRow) mObj;
			String rowType = row.getType();
			// Row type "2" is the weekly picture row and "3" the regular picture row.
			if ("2".equals(rowType)) {
				type = HotViewType.ViewTypeHotWeekPic.viewType();
			} else if ("3".equals(rowType)) {
				type = HotViewType.ViewTypeHotPic.viewType();
			}
		} else if ("MRankGroupView".equals(objClass))
			type = HotViewType.ViewTypeGroup.viewType();
		return type;
	}

	@Override
	public int getCount() {

		return dataCount;
	}

	@Override
	public void notifyDataSetChanged() {

		// The count is recalculated before super notifies observers, so the ListView reads the new
		// size.
		dataCount = dataList.size();
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is recalculated here so that getView and the ListView's recycling use the same
		// value.
		int objType = getItemViewType(position);
		if (ViewType.containsValue(objType)) {
			final MViewFeed viewFeeds = (MViewFeed) dataList.get(position);

			if (convertView == null) {
				Class<? extends BaseFeedView> viewClass = ViewType.classWithViewType(objType);

				try {
					convertView = (View) viewClass.getConstructor(Context.class, GlobalApplication.class, Integer.class)
							.newInstance(mContext, mApplication, BaseFeedView.FEED_VIEW_PLAZA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			BaseFeedView feedView = (BaseFeedView) convertView;
			feedView.buildView();

			int bodyWidth = 0;

			// A widget type of "4" uses the daily plaza body width; anything else uses the weekly
			// one. The width is passed to setFeed below.
			if ("4".equals(viewFeeds.getWidgetType())) {
				bodyWidth = BaseFeedView.FEED_VIEW_DAILY_PLAZA;
			} else {
				bodyWidth = BaseFeedView.FEED_VIEW_WEEK_PLAZA;
			}
			// The bold line is hidden on the last item and before any item that is not a feed. For
			// example, a feed at 3 followed by a PlazaTail at 4 hides it, while a feed followed by
			// another feed shows it.
			if ((position == dataList.size() - 1)
					|| (position + 1 < dataList.size() && !"MViewFeed".equals(dataList.get(position + 1).getClass()
							.getSimpleName()))) {
				feedView.setBoldLine(View.GONE);
			} else {
				feedView.setBoldLine(View.VISIBLE);
			}
			feedView.setFeed(position, viewFeeds, bodyWidth);

			// The listener is replaced on every bind so a recycled row opens the feed it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("mFeed", viewFeeds.getFeed());
					mContext.startActivity(intent);

				}
			});
		} else {
			// A builder is created per call. The convertView passed in, when not null, is a
			// recycled view of the same type, since both paths use the type from getItemViewType.
			HotListViewBuilder builder;
			if (HotViewType.ViewTypeHotPerson.viewType() == objType) {

				MRankPersonView mRankPersonView = (MRankPersonView) dataList.get(position);

				builder = new HotListViewBuilder(mContext, objType);
				convertView = builder.buildHotPersonView(mRankPersonView, convertView);

			} else if (HotViewType.ViewTypeHotPic.viewType() == objType
					|| HotViewType.ViewTypeHotWeekPic.viewType() == objType) {

				MHotPicFeedRow mHotPicFeedRow = (MHotPicFeedRow) dataList.get(position);
				builder = new HotListViewBuilder(mContext, objType);
				convertView = builder.buildHotPicView(mHotPicFeedRow, convertView);
			} else if (HotViewType.ViewTypeNoData.viewType() == objType) {

				// A NoData item gets an empty placeholder view from the builder.
				builder = new HotListViewBuilder(mContext, objType);
				convertView = builder.buildEmptyView(convertView);
			} else if (HotViewType.ViewTypeHead.viewType() == objType) {

				PlazaHead mPlazaHead = (PlazaHead) dataList.get(position);

				builder = new HotListViewBuilder(mContext, objType);
				convertView = builder.buildHeadView(mPlazaHead, convertView);
			} else if (HotViewType.ViewTypeTail.viewType() == objType) {

				PlazaTail mPlazaTail = (PlazaTail) dataList.get(position);

				builder = new HotListViewBuilder(mContext, objType);
				convertView = builder.buildTailView(mPlazaTail, convertView);
			} else if (HotViewType.ViewTypeGroup.viewType() == objType) {
				MRankGroupView mRankGroupView = (MRankGroupView) dataList.get(position);
				builder = new HotListViewBuilder(mContext, objType);
				convertView = builder.buildHotGroupView(mRankGroupView, convertView);
			}
		}

		return convertView;
	}

}
