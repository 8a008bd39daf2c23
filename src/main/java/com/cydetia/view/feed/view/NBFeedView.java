/*
 * Binds one feed row whose own post appears as linked message text and whose forwarded item
 * appears as a blog card. setupContentView builds the styled text once per MViewFeed and caches it
 * there together with a measured line count, so later binds of the same item skip rebuilding and
 * remeasuring. setupContentFwdView parses the forwarded content as JSON into a title and summary,
 * shows the first forwarded picture, and wires the card to open the blog detail screen.
 * setSettopView fills the pinned-item text from the plain content.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class NBFeedView extends BaseFeedView
{
	public NBFeedView(Context context, GlobalApplication application, Integer adapterType)
	{
		super(context, application, adapterType);
	}

	public NBFeedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setupContentView(final MViewFeed viewFeed)
	{
		// Own content always uses the message layout here; the blog layout is used only for the
		// forwarded card.
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.VISIBLE);

		final MFeed feed = viewFeed.getFeed();

		// Hidden up front so a recycled row never shows a stale marker; the later branches switch
		// it on only when the text runs past seven lines.
		timeline_apostrophe.setVisibility(View.GONE);

		if (StringUtil.isNotBlank(feed.getContent()))
		{
			String location = null;

			// Only in the group adapter, and only when the range type is 2, the first listed
			// person's ID is handed to the span builder as location; otherwise location stays
			// null.
			if ((feed.getRange() != null) && (feed.getRange().getType().intValue() == 2)
					&& FEED_VIEW_GROUP.equals(this.adapterType))
			{
				List<MActionPerson> persons = feed.getRange().getPersons();

				if (persons != null && persons.size() != 0)
				{
					location = persons.get(0).getPersonID();
				}
			}

			if (!StringUtil.isEmpty(feed.getContent()))
			{
				timeline_content.setVisibility(View.VISIBLE);
				timeline_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());

				String tagNames = null;

				if (FEED_VIEW_THEME != this.adapterType)
				{
					tagNames = feed.getTagNames();
				}

				// The spannable is built once and stored on the MViewFeed, so rebinding a recycled
				// row reuses it instead of processing the content again.
				if (viewFeed.getSpannableContent() == null)
				{
					viewFeed.setSpannableContent(SpannableUtil.getSpannableString(mContext, feed, feed.getContent(),
							feed.getFeedID(), location, true, tagNames));
				}

				timeline_content.setText(viewFeed.getSpannableContent());

				if (FEED_VIEW_DETAIL != this.adapterType)
				{
					// A stored line count of -1 means the text has not been measured yet; any
					// other value comes from an earlier layout pass and decides the marker at
					// once.
					if (-1 != viewFeed.getLineCount())
					{
						if (viewFeed.getLineCount() > 7)
						{
							timeline_apostrophe.setVisibility(View.VISIBLE);
						}
						else
						{
							timeline_apostrophe.setVisibility(View.GONE);
						}
					}
					else
					{
						// getLineCount is only meaningful after layout, so the check is posted to
						// run once the text is laid out; a nine-line post, for example, shows the
						// marker and stores 9 for the next bind.
						timeline_content.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (timeline_content.getLineCount() > 7)
								{
									timeline_apostrophe.setVisibility(View.VISIBLE);
								}

								viewFeed.setLineCount(timeline_content.getLineCount());
							}
						});
					}
				}
			}
			else
			{
				timeline_content.setVisibility(View.GONE);
			}
		}
		else
		{
			timeline_content.setVisibility(View.GONE);
		}

	}

	@Override
	public void setupContentFwdView(MViewFeed viewFeed)
	{

		feed_blog_fwd.setVisibility(View.VISIBLE);
		feed_message_fwd.setVisibility(View.GONE);

		final MFeed mFeed = viewFeed.getFeed();

		// getBlogIcon returns an Integer that setText(int) treats as a string resource ID, chosen
		// from the forwarded tag names through the application's icon lookup.
		title_iv_fwd.setText(ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(mFeed.getTagNamesFwd()))
				.intValue());

		MFeedAuth authorFwd = mFeed.getAuthorFwd();

		if (authorFwd != null && !StringUtil.isEmpty(authorFwd.getAuthName()))
		{
			timeline_user_name_fwd.setText(authorFwd.getAuthName() + ":");
		}
		else
		{
			// Cleared explicitly because the view may be reused for a feed without a forwarded
			// author.
			timeline_user_name_fwd.setText("");
		}

		timeline_tag_fwd.setVisibility(View.GONE);

		if (!StringUtil.isEmpty(mFeed.getContentFwd()))
		{
			Gson gson = new Gson();

			FeedContent fc = null;
			try
			{
				// Forwarded content is expected to be JSON; a parse failure leaves fc null, and
				// the raw string is then shown as the title instead.
				fc = gson.fromJson(mFeed.getContentFwd(), FeedContent.class);
			}
			catch (JsonParseException ex)
			{
				fc = null;
			}

			if (fc == null)
			{
				title_tv_fwd.setText(mFeed.getContentFwd());
			}
			else if (!StringUtil.isEmpty(fc.title))
			{
				title_tv_fwd.setText(fc.title);
			}
			else
			{
				title_tv_fwd.setText("");
			}

			// The summary line appears only when the JSON parsed and carried a non-empty summary.
			if (fc != null && !StringUtil.isEmpty(fc.summary))
			{
				summary_tv_fwd.setVisibility(View.VISIBLE);
				summary_tv_fwd.setText(fc.summary);
			}
			else
			{
				summary_tv_fwd.setVisibility(View.GONE);
			}
		}
		else
		{
			title_tv_fwd.setText("");
		}

		List<MAttachment> picsFwd = mFeed.getPicsFwd();

		if (picsFwd != null && picsFwd.size() != 0)
		{
			blog_img_fwd.setVisibility(View.VISIBLE);
			// The default picture is set first so a reused row does not show the previous item's
			// image while the first forwarded attachment loads.
			blog_img_fwd.setImageResource(R.drawable.icon_blog_picture_def);
			ImageLoader.displayImage(
					UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), picsFwd.get(0), 3),
					blog_img_fwd);
		}
		else
		{
			blog_img_fwd.setVisibility(View.GONE);
		}

		blog_ll_fwd.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext)
		{
			@Override
			public void processClick(View view)
			{
				// Clicks do nothing without a forwarded source ID; the content is parsed again
				// here so its summary can travel with the intent as mBlogContent.
				if (!StringUtil.isEmpty(mFeed.getSourceInfoIDFwd()))
				{
					Intent intent = new Intent(mContext, BlogDetailActivity.class);
					intent.putExtra("mBlogID", mFeed.getSourceInfoIDFwd());
					intent.putExtra("feedID", mFeed.getFeedIDFwd());
					if ((StringUtil.isNotBlank(mFeed.getContentFwd())))
					{
						Gson gson = new Gson();
						FeedContent feedContent = null;
						try
						{
							feedContent = gson.fromJson(mFeed.getContentFwd(), FeedContent.class);
						}
						catch (JsonParseException ex)
						{
							feedContent = null;
						}
						if (feedContent != null)
						{
							intent.putExtra("mBlogContent", feedContent.summary);
						}
					}
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed)
	{
		if (viewFeed != null && viewFeed.getFeed() != null && !StringUtil.isEmpty(viewFeed.getFeed().getContent()))
		{
			String content = viewFeed.getFeed().getContent();
			// Pinned items show the content as plain text rather than the spannable used in the
			// list row.
			settop_content.setText(SpannableUtil.getText(content, true));
		}
		else
		{
			settop_content.setText(null);
		}
	}
}
