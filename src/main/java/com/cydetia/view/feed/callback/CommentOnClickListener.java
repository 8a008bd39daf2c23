/*
 * Opens a comment-related screen when a feed's comment control is clicked. A feed whose comment
 * count is null or zero opens the screen for writing a comment. A feed with comments and info type
 * "13" opens the comment list. Any other feed with comments opens the detail screen. Every intent
 * carries the feed under the key "mFeed".
 */
package com.cydetia.view.feed.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.CommentListActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;

public class CommentOnClickListener extends BaseFeedOnClickListener {

	public CommentOnClickListener(MFeed feed, Context context) {
		super(feed, context);
		// The visitor flag uses the same no-comments test as processClick, taken when the listener
		// is built, so it is true when a click at that time would open CommentActivity.
		if (feed.getCommentsNum() == null || feed.getCommentsNum() == 0) {
			this.setValidVisitor(true);
		} else {
			this.setValidVisitor(false);
		}
	}

	@Override
	public void processClick(View v) {
		if (feed.getCommentsNum() == null || feed.getCommentsNum() == 0) {
			Intent intent = new Intent(mContext, CommentActivity.class);
			intent.putExtra("CATEGORY", 0);
			intent.putExtra("mFeed", feed);
			mContext.startActivity(intent);
		} else {
			// The string comparison is written with the literal first, so a null info type falls
			// through to DetailActivity instead of throwing.
			if ("13".equals(feed.getInfoType())) {
				// 类型为13时跳转到评论列表界面
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("mFeed", feed);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("mFrom", 1);
				intent.putExtra("mFeed", feed);
				mContext.startActivity(intent);
			}
		}
	}
}
