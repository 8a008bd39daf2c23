/*
 * Binds one feed row in which both the post and the forwarded post are shown as linked message
 * text, each in its own text view with its own marker for long text. Each side keeps a separate
 * cache on the MViewFeed: the own text uses the spannable content and line count, the forwarded
 * text uses the Fwd variants, so the two never overwrite each other. A line count of -1 means
 * unmeasured; the first bind measures after layout and stores the result. setSettopView renders
 * the pinned text from the plain content.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;

import java.util.List;

public class NNFeedView extends BaseFeedView
{
	public NNFeedView(Context context, GlobalApplication application, Integer adapterType)
	{
		super(context, application, adapterType);
	}

	public NNFeedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setupContentView(final MViewFeed viewFeed)
	{
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.VISIBLE);

		MFeed feed = viewFeed.getFeed();
		timeline_apostrophe.setVisibility(View.GONE);

		if (StringUtil.isNotBlank(feed.getContent()))
		{
			String location = null;

			// Location is set only in the group adapter with a range of type 2, taken from the
			// first person in that range; every other case leaves it null.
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

				// Built once per item and cached on the MViewFeed, so a recycled row redraws
				// without rebuilding spans.
				if (viewFeed.getSpannableContent() == null)
				{
					viewFeed.setSpannableContent(SpannableUtil.getSpannableString(mContext, feed, feed.getContent(),
							feed.getFeedID(), location, true, tagNames));
				}
				timeline_content.setText(viewFeed.getSpannableContent());

				if (FEED_VIEW_DETAIL != this.adapterType)
				{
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
						// The line count is read after layout by posting to the view; more than
						// seven lines, for example 8, shows the marker, and the count is saved so
						// later binds take the direct branch above.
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
	public void setupContentFwdView(final MViewFeed viewFeed)
	{
		// The forwarded part uses the message layout in this view, not the blog card.
		feed_blog_fwd.setVisibility(View.GONE);
		feed_message_fwd.setVisibility(View.VISIBLE);

		MFeed feed = viewFeed.getFeed();

		// Reset before any branch so a reused row starts with the forwarded marker hidden.
		timeline_apostrophe_fwd.setVisibility(View.GONE);

		MFeedAuth authorFwd = feed.getAuthorFwd();

		if (authorFwd != null && !StringUtil.isEmpty(authorFwd.getAuthName()))
		{
			timeline_user_name_fwd.setText(authorFwd.getAuthName() + ":");
		}
		else
		{
			// Empty text keeps a reused row from showing the previous forwarded author.
			timeline_user_name_fwd.setText("");
		}

		if (!StringUtil.isEmpty(feed.getContentFwd()))
		{
			String location = null;

			// Same location rule as for the own content, but read from the forwarded range.
			if ((feed.getRangeFwd() != null) && (feed.getRangeFwd().getType().intValue() == 2)
					&& FEED_VIEW_GROUP.equals(this.adapterType))
			{
				List<MActionPerson> persons = feed.getRangeFwd().getPersons();

				if (persons != null && persons.size() != 0)
				{
					location = persons.get(0).getPersonID();
				}
			}

			if (StringUtil.isNotBlank(feed.getContentFwd()))
			{

				timeline_content_fwd.setVisibility(View.VISIBLE);
				timeline_content_fwd.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());

				if (viewFeed.getSpannableContentFwd() == null)
				{
					// The forwarded text is built with the forwarded tag names regardless of
					// adapter type, and with this feed's own ID.
					viewFeed.setSpannableContentFwd(SpannableUtil.getSpannableString(mContext, feed,
							feed.getContentFwd(), feed.getFeedID(), location, true, feed.getTagNamesFwd()));
				}

				timeline_content_fwd.setText(viewFeed.getSpannableContentFwd());

				if (FEED_VIEW_DETAIL != this.adapterType)
				{
					// Uses the separate forwarded line count; -1 triggers the posted measurement
					// below.
					if (-1 != viewFeed.getLineCountFwd())
					{
						if (viewFeed.getLineCountFwd() > 7)
						{
							timeline_apostrophe_fwd.setVisibility(View.VISIBLE);
						}
						else
						{
							timeline_apostrophe_fwd.setVisibility(View.GONE);
						}
					}
					else
					{
						timeline_content_fwd.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (timeline_content_fwd.getLineCount() > 7)
								{
									timeline_apostrophe_fwd.setVisibility(View.VISIBLE);
								}

								viewFeed.setLineCountFwd(timeline_content_fwd.getLineCount());
							}
						});
					}
				}
			}
			else
			{
				timeline_content_fwd.setVisibility(View.GONE);
			}
		}
		else
		{
			timeline_content_fwd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed)
	{
		if (viewFeed != null && viewFeed.getFeed() != null && !StringUtil.isEmpty(viewFeed.getFeed().getContent()))
		{
			String content = viewFeed.getFeed().getContent();
			// Pinned items get the plain text form of the content.
			settop_content.setText(SpannableUtil.getText(content, true));
		}
		else
		{
			settop_content.setText(null);
		}
	}
}
