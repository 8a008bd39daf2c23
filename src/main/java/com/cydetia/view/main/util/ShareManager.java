/*
 * Builds share data for a feed. It takes the title, description and image URL from the feed
 * itself, then asks the feed service for a share page URL. When the server replies, it hands
 * everything to an OnShareListener. The local values are worked out before the request is sent.
 * The listener gets either onPrepare with the trimmed URL or onError. A null feed reports onError
 * at once and sends no request.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.SpannableUtil;

/**
 * 分享动态前的准备：向服务器要动态（博文）的分享页地址，并取出标题、摘要和图片，交给分享或聊天消息使用
 */
public class ShareManager {

	public interface OnShareListener {
		void onPrepare(String url, String title, String description, Bitmap bitmap, String imageUrl);

		void onError(int errorCode, String errorMessage);
	}

	public void shareWeixin(final Context context, String token, String communityID, MFeed feed,
			final OnShareListener listener) {
		if (feed == null) {
			listener.onError(0, context.getString(R.string.feed_detail_informs_inexistence));
			return;
		}
		String title = null;
		String description = null;
		String imageUrl = null;
		// Types "2" and "5" count as blog posts only when they carry a source info ID. For those,
		// the share page is requested with the source ID and kind 2 instead of the feed ID and
		// kind 1.
		boolean blog = ("2".equals(feed.getInfoType()) || "5".equals(feed.getInfoType()))
				&& StringUtil.isNotEmpty(feed.getSourceInfoID());
		// Rich-text feeds of type "13" come first. Their title, summary and optional cover picture
		// come from the rich-text object, and the cover becomes the image URL.
		if ("13".equals(feed.getInfoType()) && feed.getText() != null) {
			MFeedRichText text = feed.getText();
			title = text.getTitle();
			description = text.getSummary();
			if (StringUtil.isNotEmpty(text.getCoverPicID())) {
				imageUrl = UrlUtil.getPictureDownloadUrl(communityID, text.getCoverPicID(), 2);
			}
		} else if (blog) {
			// A blog whose content JSON fails to parse keeps a null title and description. Both
			// then fall through to the defaults below.
			FeedContent content = JSONUtil.parseJSON(feed.getContent(), FeedContent.class);
			if (content != null) {
				title = content.title;
				description = content.summary;
			}
		} else {
			// Any other feed uses only its content text as the description. The title is filled in
			// by the fallback below.
			description = SpannableUtil.getText(feed.getContent(), true);
		}
		// An empty title from any branch becomes the share_feed_title string, formatted with the
		// author's name. If there is no author, an empty string is used as the name.
		if (StringUtil.isEmpty(title)) {
			title = context.getString(R.string.share_feed_title,
					feed.getAuthor() == null ? "" : StringUtil.filterNull(feed.getAuthor().getAuthName()));
		}
		// A rich-text cover wins. Otherwise the first attached picture is used. With no pictures,
		// imageUrl stays null.
		if (imageUrl == null && feed.getPics() != null && !feed.getPics().isEmpty()) {
			imageUrl = UrlUtil.getImageUrl(communityID, feed.getPics().get(0), 3);
		}
		final String shareTitle = title;
		final String shareDescription = StringUtil.filterNull(description);
		final String shareImageUrl = imageUrl;
		// The app logo is decoded here and passed as the bitmap for every share, whatever the feed
		// type.
		final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		ServiceFactory.getFeedService(context).getSharePage(communityID,
				blog ? feed.getSourceInfoID() : feed.getFeedID(), blog ? 2 : 1,
				new DataCallbackHandler<Void, Void, String>() {
					@Override
					public void onSuccess(String url) {
						// The server can return an empty URL without raising an error. That case
						// is still reported as an error with the server-busy message.
						if (StringUtil.isEmpty(url)) {
							listener.onError(0, context.getString(R.string.feed_detail_server_busy));
						} else {
							listener.onPrepare(url.trim(), shareTitle, shareDescription, icon, shareImageUrl);
						}
					}

					@Override
					public void onError(AppException e) {
						// The exception's error code is passed on, but the message is always the
						// generic server-busy text.
						listener.onError(e.getErrorCode(), context.getString(R.string.feed_detail_server_busy));
					}
				});
	}
}
