/*
 * Builds the plaza list's non-feed rows, one method per row model, all sharing the
 * adapter_plaza_row layout. Each builder starts with row(), which reuses or inflates the view and
 * resets its optional parts, then turns on only what its own row needs. The viewType given at
 * construction matters only in buildHotPicView, where it decides whether the author is shown.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.SpannableUtil;

/**
 * 社区广场中除动态以外的行：栏目头尾、人员排行、群组排行、图片动态和空栏目
 */
public class HotListViewBuilder {

	/**
	 * 广场行的类型，取值接在 ViewType（0–3）之后
	 */
	public enum HotViewType {
		/**
		 * buildHotPicView compares the builder's int viewType with ViewTypeHotWeekPic's number, 8,
		 * so renumbering a constant changes which builders show authors.
		 */
		ViewTypeNoData(4), ViewTypeHotPerson(5), ViewTypeHead(6), ViewTypeTail(7), ViewTypeHotWeekPic(8),
		ViewTypeHotPic(9), ViewTypeGroup(10);

		private final int viewType;

		HotViewType(int viewType) {
			this.viewType = viewType;
		}

		public int viewType() {
			return viewType;
		}
	}

	private Context mContext;
	private int viewType;

	public HotListViewBuilder(Context context, int viewType) {
		this.mContext = context;
		this.viewType = viewType;
	}

	/**
	 * A recycled convertView may come from another row type, so this undoes everything a builder
	 * might turn on: picture and "more" hidden, description shown, click handler removed. Texts
	 * are not reset here, so each builder sets every text it shows.
	 */
	private View row(View convertView) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.adapter_plaza_row, null);
		view.findViewById(R.id.plaza_image).setVisibility(View.GONE);
		view.findViewById(R.id.plaza_more).setVisibility(View.GONE);
		view.findViewById(R.id.plaza_desc).setVisibility(View.VISIBLE);
		view.setOnClickListener(null);
		return view;
	}

	private static void text(View row, int id, CharSequence text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	public View buildHeadView(PlazaHead head, View convertView) {
		View row = row(convertView);
		text(row, R.id.plaza_title, head.getWidgetName());
		row.findViewById(R.id.plaza_desc).setVisibility(View.GONE);
		row.findViewById(R.id.plaza_more).setVisibility(head.isShowMore() ? View.VISIBLE : View.GONE);
		return row;
	}

	public View buildTailView(PlazaTail tail, View convertView) {
		View row = row(convertView);
		// The title is blanked because row() keeps the recycled view's old text; the "more" marker
		// always shows, whatever the PlazaTail holds.
		text(row, R.id.plaza_title, "");
		row.findViewById(R.id.plaza_desc).setVisibility(View.GONE);
		row.findViewById(R.id.plaza_more).setVisibility(View.VISIBLE);
		return row;
	}

	public View buildEmptyView(View convertView) {
		View row = row(convertView);
		text(row, R.id.plaza_title, mContext.getString(R.string.plaza_empty));
		row.findViewById(R.id.plaza_desc).setVisibility(View.GONE);
		return row;
	}

	public View buildHotPersonView(MRankPersonView personView, View convertView) {
		View row = row(convertView);
		StringBuilder names = new StringBuilder();
		if (personView.getPersons() != null) {
			for (MRankingPerson person : personView.getPersons()) {
				// The separator goes before a name only once something has been appended, so names
				// A, B, C give "A、B、C". A null list gives an empty description, and a first name
				// that adds no characters leaves no separator before the second.
				if (names.length() > 0) {
					names.append("\u3001");
				}
				names.append(StringUtil.filterNull(person.getpName()));
			}
		}
		text(row, R.id.plaza_title, personView.getWidgetName());
		text(row, R.id.plaza_desc, names);
		return row;
	}

	public View buildHotGroupView(MRankGroupView groupView, View convertView) {
		View row = row(convertView);
		StringBuilder names = new StringBuilder();
		// Same joining rule as buildHotPersonView, applied to group names.
		if (groupView.getGroups() != null) {
			for (MGroupMini group : groupView.getGroups()) {
				if (names.length() > 0) {
					names.append("\u3001");
				}
				names.append(StringUtil.filterNull(group.getgName()));
			}
		}
		text(row, R.id.plaza_title, groupView.getWidgetName());
		text(row, R.id.plaza_desc, names);
		return row;
	}

	/**
	 * 图片动态：第一张图片和正文，点开详情；周榜（ViewTypeHotWeekPic）显示发布人
	 */
	public View buildHotPicView(MHotPicFeedRow picRow, View convertView) {
		View row = row(convertView);
		final MFeed feed = picRow.getmFeed();
		// Without a feed the row keeps the state row() gave it: no picture and no click handler.
		if (feed == null) {
			return row;
		}
		ImageView image = (ImageView) row.findViewById(R.id.plaza_image);
		if (feed.getPics() != null && !feed.getPics().isEmpty()) {
			image.setVisibility(View.VISIBLE);
			// The default drawable is set first so a recycled view does not show the previous
			// row's picture while the feed's first picture loads. That picture's URL is built from
			// the cached community ID.
			image.setImageResource(R.drawable.pic_default);
			ImageLoader.displayImage(UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), feed.getPics().get(0), 3), image);
		}
		text(row, R.id.plaza_title, SpannableUtil.getText(feed.getContent(), true));
		// The author name appears only when the builder was created with viewType 8 and the feed
		// has an author. Otherwise an empty string is written, which also clears recycled text.
		text(row, R.id.plaza_desc, HotViewType.ViewTypeHotWeekPic.viewType() == viewType && feed.getAuthor() != null
				? StringUtil.filterNull(feed.getAuthor().getAuthName()) : "");
		// A fresh listener is attached on every bind, so a tap opens the feed now shown in this
		// row. The feed is passed to DetailActivity as the "mFeed" extra.
		row.setOnClickListener(new BaseFeedOnClickListener(feed, mContext) {
			@Override
			public void processClick(View v) {
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("mFeed", feed);
				mContext.startActivity(intent);
			}
		});
		return row;
	}
}
