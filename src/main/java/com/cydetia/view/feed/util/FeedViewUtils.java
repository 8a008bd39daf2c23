/*
 * Helpers for feed list rows. They pick the row layout type from the feed's info type fields and
 * measure how tall a ListView's rows are in total.
 */
package com.cydetia.view.feed.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.other.util.ObjUtil;

/**
 * 动态列表项的类型判断与列表高度计算
 */
public class FeedViewUtils {

	/**
	 * 按信息类型选择列表项：13 图文推送；2/5 博客（subType 0 为博客卡片，1/2 为正文加博客卡片）；
	 * 1/3/7 转发了有效（状态 1）的博客（2/5）时为正文加博客卡片；其余为正文。
	 */
	public static ViewType viewTypeWithFeed(MFeed feed) {
		// Every case not listed below, including a null feed, falls back to the plain text row.
		if (feed == null) {
			return ViewType.ViewTypeDefault;
		}
		String infoType = feed.getInfoType();
		if ("13".equals(infoType)) {
			return ViewType.ViewTypeP;
		}
		if ("2".equals(infoType) || "5".equals(infoType)) {
			if ("0".equals(feed.getSubType())) {
				return ViewType.ViewTypeBB;
			}
			if ("1".equals(feed.getSubType()) || "2".equals(feed.getSubType())) {
				return ViewType.ViewTypeNB;
			}
			return ViewType.ViewTypeDefault;
		}
		// For example, infoType "3" with a forwarded feed ID, forward status "1" and forwarded
		// info type "5" gives ViewTypeNB.
		if (("1".equals(infoType) || "3".equals(infoType) || "7".equals(infoType))
				&& !StringUtil.isEmpty(feed.getFeedIDFwd()) && "1".equals(feed.getFeedStatusFwd())
				&& ("2".equals(feed.getInfoTypeFwd()) || "5".equals(feed.getInfoTypeFwd()))) {
			return ViewType.ViewTypeNB;
		}
		return ViewType.ViewTypeDefault;
	}

	public static MViewFeed feedToViewFeed(MFeed feed) {
		return ObjUtil.convertFeedToViewFeed(feed);
	}

	/**
	 * 列表中除尾部视图外所有行（含头部视图）的总高度
	 */
	public static int countPullLvHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// The adapter's count includes header and footer rows, so only the footers are subtracted.
		int rows = adapter.getCount() - listView.getFooterViewsCount();
		int height = 0;
		for (int i = 0; i < rows; i++) {
			// Passing null inflates a new view for each row, so the cost grows with the number of
			// rows.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// One divider between each pair of rows. For example, 3 rows of 100 px with 2 px dividers
		// give 300 + 2 × 2 = 304.
		return height + listView.getDividerHeight() * Math.max(0, rows - 1);
	}
}
