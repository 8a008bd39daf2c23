/*
 * Orders feeds so that pinned feeds, those with a non-blank topSeq, come first, sorted by topSeq
 * descending. The remaining feeds follow by publish time, newest first.
 */
package com.cydetia.view.feed.util;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.feed.model.MViewFeed;

import java.util.Comparator;

public class TimeComparator implements Comparator<MViewFeed> {

	@Override
	public int compare(MViewFeed o1, MViewFeed o2) {
		boolean top1 = StringUtil.isNotBlank(o1.getFeed().getTopSeq());
		boolean top2 = StringUtil.isNotBlank(o2.getFeed().getTopSeq());

		if (top1 & top2) {
			// topSeq is compared as a String, so in descending order "9" sorts ahead of "10".
			return o2.getFeed().getTopSeq().compareTo(o1.getFeed().getTopSeq());
		} else if (!top1 && !top2) {
			return o2.getFeed().getPublishTime().compareTo(o1.getFeed().getPublishTime());
		} else if (top1) {
			return -1;
		} else {
			return 1;
		}
	}

}
