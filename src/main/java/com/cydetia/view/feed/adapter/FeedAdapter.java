/*
 * Supplies feed items to a ListView, creating one BaseFeedView subclass per view type by
 * reflection and letting that view fill itself from the item. getItemViewType and getView both
 * derive the type through FeedViewUtils and ViewType, so a recycled view always matches its row's
 * type. Items without a feed get an ignored type and a blank placeholder view. The adapter type
 * given at construction goes to every new row view, the sub type from setSubAdapterType goes to
 * each row on every bind, and for some list types the bold separator marks the end of the pinned
 * items.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

/**
 * 消息列表Adapter
 */
public class FeedAdapter extends MBaseAdapter {

	private GlobalApplication mApplication;

	private List<MViewFeed> list;

	/** 消息列表页面类型 */
	private Integer adapterType;

	/** 消息列表页面类型详细区分 */
	private Integer subAdapterType;

	public FeedAdapter(GlobalApplication application, Context context, List<MViewFeed> list, Integer adapterType) {
		super(context);

		this.mApplication = application;
		this.list = list;
		this.adapterType = adapterType;
	}

	/**
	 * Does not call notifyDataSetChanged; the new value reaches rows only as they are bound again.
	 */
	public void setSubAdapterType(Integer adapterType) {
		this.subAdapterType = adapterType;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public int getViewTypeCount() {

		// Every viewType id returned below must be smaller than this count, which equals the
		// number of ViewType values.
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {

		MFeed feed = list.get(position).getFeed();
		if (feed == null) {
			// ListView does not recycle views of this type, which matches the plain placeholder
			// view returned by getView.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		return FeedViewUtils.viewTypeWithFeed(feed).viewType;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null feed an empty, non-recycled view is returned.
		MFeed mFeed = list.get(position).getFeed();
		if (mFeed == null) {
			return new View(mContext);
		}

		// mFeed为空时不对该条消息做处理
		if (mFeed != null) {

			if (convertView == null) {
				// Each ViewType class must have a constructor taking (Context, GlobalApplication,
				// Integer), because it is created by reflection.
				Class<? extends BaseFeedView> viewClass = ViewType.classWithViewType(getItemViewType(position));

				try {
					convertView = (View) viewClass
							.getConstructor(Context.class, GlobalApplication.class, Integer.class)
							.newInstance(mContext, mApplication, adapterType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			BaseFeedView feedView = (BaseFeedView) convertView;

			feedView.setSubAdapterType(subAdapterType);

			// buildView runs on every bind, before setFeed, for new and recycled views alike.
			feedView.buildView();
			feedView.setFeed(position, list.get(position));

			// For group, home and theme lists, a pinned row (non-empty topSeq) shows the bold line
			// only when it is the last pinned row, meaning no row follows or the next row's topSeq
			// is blank. For example, with rows 0 and 1 pinned and row 2 not, row 0 hides the line
			// and row 1 shows it. Unpinned rows and other list types always show it.
			if ((BaseFeedView.FEED_VIEW_GROUP == adapterType || BaseFeedView.FEED_VIEW_HOME == adapterType
					|| BaseFeedView.FEED_VIEW_THEME == adapterType) && !StringUtil.isEmpty(mFeed.getTopSeq())
					&& BaseFeedView.FEED_VIEW_DETAIL != adapterType) {
				if (list.get(position) != null) {
					if (list.get(position).getFeed() != null) {
						if (StringUtil.isNotBlank(list.get(position).getFeed().getTopSeq())) {
							if (position + 1 >= list.size() || list.get(position + 1) != null
									&& list.get(position + 1).getFeed() != null
									&& StringUtil.isBlank(list.get(position + 1).getFeed().getTopSeq())) {
								feedView.setBoldLine(View.VISIBLE);
								return convertView;
							}
						}
					}
				}
				feedView.setBoldLine(View.GONE);
			} else {
				feedView.setBoldLine(View.VISIBLE);
			}

		}

		return convertView;
	}

}
