/*
 * Static helpers that change an in-memory list of MViewFeed in place, matching entries by feed ID.
 * They report whether anything matched, so callers can decide to refresh their adapter. They also
 * convert server SMS templates and feeds into the models used for intents and the portal.
 */
package com.cydetia.view.feed.util;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.MyFeedSms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态列表的增删改与模型转换
 */
public class FeedUtil {

	/**
	 * 从列表中删除动态，返回是否删除了
	 */
	public static boolean deleteFeed(String feedID, List<MViewFeed> list) {
		// Removes every entry with the ID, not just the first; a null feedID matches nothing.
		boolean removed = false;
		for (Iterator<MViewFeed> it = list.iterator(); it.hasNext();) {
			MViewFeed viewFeed = it.next();
			if (viewFeed.getFeed() != null && feedID != null && feedID.equals(viewFeed.getFeed().getFeedID())) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * 用新的动态替换列表中同一ID的动态，返回是否替换了
	 */
	public static boolean refreshFeed(MFeed feed, List<MViewFeed> list) {
		boolean refreshed = false;
		for (int i = 0; i < list.size(); i++) {
			MFeed old = list.get(i).getFeed();
			// `feed` must be non-null because its ID is read for every entry; every match is
			// replaced by a newly built view feed.
			if (old != null && old.getFeedID() != null && old.getFeedID().equals(feed.getFeedID())) {
				list.set(i, FeedViewUtils.feedToViewFeed(feed));
				refreshed = true;
			}
		}
		return refreshed;
	}

	/**
	 * 列表中动态的评论数加1，返回是否找到了该动态
	 */
	public static boolean addFeedCommentNum(String feedID, List<MViewFeed> list) {
		boolean found = false;
		for (MViewFeed viewFeed : list) {
			MFeed feed = viewFeed.getFeed();
			if (feed != null && feedID != null && feedID.equals(feed.getFeedID())) {
				// A missing count counts as 0, so the first comment sets it to 1.
				feed.setCommentsNum((feed.getCommentsNum() == null ? 0 : feed.getCommentsNum()) + 1);
				found = true;
			}
		}
		return found;
	}

	/**
	 * 服务器的短信模板转为可放入 Intent 的模板列表（选中的模板由 smsID 另外传给模板页）
	 */
	public static List<MyFeedSms> swapMyFeedSms(String smsID, List<MFeedSms> smsList) {
		List<MyFeedSms> result = new ArrayList<MyFeedSms>();
		if (smsList == null) {
			return result;
		}
		for (MFeedSms sms : smsList) {
			MyFeedSms my = new MyFeedSms();
			my.setSmsID(sms.getSmsID());
			my.setContent(sms.getContent());
			result.add(my);
		}
		return result;
	}

	/**
	 * 门户显示的动态：按同名字段转换
	 */
	public static List<PortalFeed> convertFeedToPortal(List<MFeed> feeds) {
		List<PortalFeed> result = new ArrayList<PortalFeed>();
		if (feeds != null) {
			for (MFeed feed : feeds) {
				// Serializing to JSON and parsing as PortalFeed copies the fields whose names
				// match; other fields are dropped.
				result.add(JSONUtil.parseJSON(JSONUtil.toJSON(feed), PortalFeed.class));
			}
		}
		return result;
	}
}
