/*
 * Renders a blog-type feed item in the BaseFeedView layout. It shows the blog block, hides the
 * message block, and sets the icon, title, summary and first picture. Tapping the item opens
 * BlogDetailActivity. The feed content is a JSON string parsed into FeedContent; if it is not
 * valid JSON, the raw content becomes the title. setSettopView parses the same content to fill the
 * pinned line with the title.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class BFeedView extends BaseFeedView {

	public BFeedView(Context context, GlobalApplication application, Integer res) {

		super(context, application, res);
	}

	public BFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupContentView(MViewFeed viewFeed) {
		// Both blocks are set on every bind, so a view previously bound to a message feed shows
		// only the blog block.
		feed_blog.setVisibility(VISIBLE);
		feed_message.setVisibility(GONE);
		MFeed feed = viewFeed.getFeed();

		title_iv.setText(ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(feed.getTagNames())).intValue());

		if (StringUtil.isNotBlank(feed.getContent())) {
			FeedContent content = null;
			try {
				// On AppException the raw content is shown as the title and content stays null, so
				// summary_tv keeps its earlier visibility and text.
				content = (FeedContent) JSONUtil.parseJSON(feed.getContent(), FeedContent.class);
			} catch (AppException ex) {
				title_tv.setText(feed.getContent());
			}

			if (null != content) {
				if (!StringUtil.isEmpty(content.title)) {
					title_tv.setText(content.title);

				} else {
					title_tv.setText("");
				}

				// The title check uses isEmpty but this uses isNotBlank, so a whitespace-only
				// summary hides the row while a whitespace-only title is still shown.
				if (StringUtil.isNotBlank(content.summary)) {
					summary_tv.setVisibility(View.VISIBLE);
					summary_tv.setText(content.summary);
				} else {
					summary_tv.setVisibility(View.GONE);
				}
			}

		} else {
			title_tv.setText("");
		}

		List<MAttachment> pics = feed.getPics();
		if ((pics != null) && (pics.size() != 0)) {
			blog_img.setVisibility(View.VISIBLE);
			// The placeholder drawable is set first, so the previous picture is replaced while
			// ImageLoader fetches the first attachment.
			blog_img.setImageResource(R.drawable.icon_blog_picture_def);
			ImageLoader.displayImage(UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), pics.get(0), 3), blog_img);
		} else {
			blog_img.setVisibility(View.GONE);
		}

		// BaseFeedOnClickListener.onClick marks the feed read before calling processClick. Nothing
		// opens when sourceInfoID is empty.
		blog_ll.setOnClickListener(new BaseFeedOnClickListener(feed, mContext) {

			@Override
			public void processClick(View v) {
				if (!StringUtil.isEmpty(feed.getSourceInfoID())) {
					Intent intent = new Intent(mContext, BlogDetailActivity.class);
					intent.putExtra("mBlogID", feed.getSourceInfoID());
					intent.putExtra("feedID", feed.getFeedID());
					if (StringUtil.isNotBlank(feed.getContent())) {
                        Gson gson = new Gson();
                        FeedContent fc = null;
                        try {
                            // Parsed again, this time with Gson. A JsonParseException just leaves
                            // out the mBlogContent extra, and only the summary is passed.
                            fc = gson.fromJson(feed.getContent(), FeedContent.class);
                        } catch (JsonParseException ex) {
                            fc = null;
                        }
						if (fc != null) {
							String content = fc.summary;
							intent.putExtra("mBlogContent", content);
						}
					}
					mContext.startActivity(intent);

				}

			}
		});
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {

		// Shows the parsed title, or the raw content when it is not valid FeedContent JSON. A null
		// feed or blank content clears the text.
		if ((viewFeed != null) && (viewFeed.getFeed() != null) && StringUtil.isNotBlank(viewFeed.getFeed().getContent())) {
			Gson gson = new Gson();
			FeedContent content = null;
			try {
				content = gson.fromJson(viewFeed.getFeed().getContent(), FeedContent.class);
			} catch (JsonParseException ex) {
				content = null;
			}

			settop_content.setText(content != null ? content.title : viewFeed.getFeed().getContent());

		} else {
			settop_content.setText(null);
		}

	}

}
