package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.ViewType;

/**
 * 动态在列表中的显示类型：图文（13）、博文（2、5）、转发博文的说说，其余为说说
 */
public class FeedViewUtils {

	public static ViewType viewTypeWithFeed(MFeed feed) {
		if ("13".equals(feed.getInfoType())) {
			return ViewType.ViewTypeP;
		}
		if (isBlog(feed.getInfoType())) {
			return ViewType.ViewTypeBB;
		}
		if (isBlog(feed.getInfoTypeFwd())) {
			return ViewType.ViewTypeNB;
		}
		return ViewType.ViewTypeDefault;
	}

	private static boolean isBlog(String infoType) {
		return "2".equals(infoType) || "5".equals(infoType);
	}
}
