package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.MyFeedSms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态列表的更新（删除、替换、评论数加一）和动态数据的转换
 */
public class FeedUtil {

	/** 从列表中删除该动态，有删除时返回 true */
	public static boolean deleteFeed(String feedID, List<MViewFeed> feeds) {
		Iterator<MViewFeed> it = feeds.iterator();
		while (it.hasNext()) {
			MFeed feed = it.next().getFeed();
			if (feed != null && feed.getFeedID() != null && feed.getFeedID().equals(feedID)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** 用新的动态替换列表中的同一条动态，有替换时返回 true */
	public static boolean refreshFeed(MFeed newFeed, List<MViewFeed> feeds) {
		for (MViewFeed viewFeed : feeds) {
			MFeed feed = viewFeed.getFeed();
			if (feed != null && feed.getFeedID() != null && feed.getFeedID().equals(newFeed.getFeedID())) {
				viewFeed.setFeed(newFeed);
				viewFeed.setSpannableContent(null);
				viewFeed.setSpannableContentFwd(null);
				return true;
			}
		}
		return false;
	}

	/** 该动态的评论数加一，找到时返回 true */
	public static boolean addFeedCommentNum(String feedID, List<MViewFeed> feeds) {
		for (MViewFeed viewFeed : feeds) {
			MFeed feed = viewFeed.getFeed();
			if (feed != null && feed.getFeedID() != null && feed.getFeedID().equals(feedID)) {
				feed.setCommentsNum(feed.getCommentsNum() == null ? 1 : feed.getCommentsNum() + 1);
				return true;
			}
		}
		return false;
	}

	/** 门户展示用的动态 */
	public static List<PortalFeed> convertFeedToPortal(List<MFeed> feeds) {
		List<PortalFeed> portalFeeds = new ArrayList<PortalFeed>();
		if (feeds != null) {
			for (MFeed feed : feeds) {
				portalFeeds.add(new PortalFeed(feed.getFeedID(), feed.getInfoType(), feed.getContent(),
						feed.getAuthor() == null ? null : feed.getAuthor().getAuthName(), feed.getPublishTime()));
			}
		}
		return portalFeeds;
	}

	/** 短信模板转为发布页使用的模板 */
	public static List<MyFeedSms> swapMyFeedSms(String smsID, List<MFeedSms> smsList) {
		List<MyFeedSms> result = new ArrayList<MyFeedSms>();
		for (MFeedSms sms : smsList) {
			MyFeedSms my = new MyFeedSms();
			my.setSmsID(sms.getSmsID());
			my.setContent(sms.getContent());
			result.add(my);
		}
		return result;
	}
}
