/*
 * Base click handler for feed items. Each accepted click marks the feed read locally and, if
 * allowed, broadcasts the change and stores it. It reports the read to the server when a token is
 * cached, then calls the subclass's processClick. The MFeed is shared with the caller and is
 * changed in place.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedOnClickListener implements View.OnClickListener {

	protected MFeed feed;
	protected Context mContext;
	/**
	 * Passed to readFeed. false skips the broadcast and the local store update, but not the server
	 * report.
	 */
	protected boolean canBroadcast = true;
	protected boolean validVisitor = false;

	public BaseFeedOnClickListener(MFeed feed, Context mContext) {
		this.feed = feed;
		this.mContext = mContext;
	}

	public BaseFeedOnClickListener(MFeed feed, Context mContext, boolean canBroadcast) {
		this.feed = feed;
		this.mContext = mContext;
		this.canBroadcast = canBroadcast;
	}

	@Override
	public void onClick(View v) {
		// Equivalent to !validVisitor || !isVisitorNeedAccess. The access check runs only after
		// setValidVisitor(true).
		if (!validVisitor
				|| (validVisitor && !VisitorCommunityUtil
						.isVisitorNeedAccess(mContext))) {
			readFeed(feed, mContext, canBroadcast);
			processClick(v);
		}
	}

	/**
	 * 阅读动态
	 */
	public static void readFeed(MFeed feed, Context mContext) {
		readFeed(feed, mContext, true);
	}

	public static void readFeed(MFeed feed, Context mContext, boolean canBroadcast) {
		FeedActionService feedActionService = ServiceFactory.getFeedActionService(mContext);
		// 阅读未阅读过的动态
		if (feed != null && (feed.getRead() == null || !feed.getRead().isOperated())) {
			// A feed of another community is read and saved under its own community.
			String communityID = StringUtil.isNotEmpty(feed.getCommunityID()) ? feed.getCommunityID()
					: DJCacheUtil.readCommunityID();
			// Feeds already read are left alone, so the count is not raised twice. Example: a read
			// action with count 4 and operated false becomes count 5, operated true. A feed with
			// no read action gets a new one with count 1.
			MFeedAction read = null;
			if (feed.getRead() != null) {
				read = feed.getRead();
				// 修改阅读人数加1,并更改为已阅读状态
				read.setCount(read.getCount() + 1);
			} else {
				read = new MFeedAction();
				read.setCount(1);
			}
			read.setOperated(true);
			feed.setRead(read);
			// 发送广播更新阅读状态，并更新本地保存的动态
			if (canBroadcast) {
				Intent intent = new Intent();
				intent.setAction("feed");
				List<String> typeList = new ArrayList<String>();
				typeList.add("feed_read");
				// The cast to Serializable selects that putExtra overload for the "feed_read" type
				// list.
				intent.putExtra("type", (Serializable) typeList);
				intent.putExtra("feed", feed);
				mContext.sendBroadcast(intent);
				// Stored under the feed's own community ID if set, otherwise the cached one; the
				// server call uses the same ID.
				ServiceFactory.getFeedService(mContext).updateFeed(communityID, feed);
			}
			// The server is told only when a token is cached, and the empty callback ignores the
			// result.
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				// 更新后台
				feedActionService.feedUnreadCount(feed.getFeedID(), communityID, new DefaultDataCallbackHandler<Void, Void, Void>() {
				});
			}
		}
	}

	public abstract void processClick(View v);

	/**
	 * Must be set before a click to affect it.
	 */
	public void setValidVisitor(boolean validVisitor) {
		this.validVisitor = validVisitor;
	}
}
