/*
 * Binds a feed row that shows a rich-text push item as a card in one of three layouts: image on
 * the left, on the right or on top. setupContentView hides the message and blog layouts, looks up
 * the three layout containers, and lets switchType show the one named by the rich text's list
 * style before setUpField fills its image, title and summary. The cover image comes from the cover
 * picture ID or, failing that, the first attachment, and the title and summary are rendered as
 * HTML. setSettopView shows the rich text's title for pinned items.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;

public class PFeedView extends BaseFeedView
{
	/**
	 * List style values carried by the rich text; they select which of the three layouts
	 * switchType shows.
	 */
	public static final int PUSH_SHOW_TYPE_LEFT = 1;
	public static final int PUSH_SHOW_TYPE_RIGHT = 2;
	public static final int PUSH_SHOW_TYPE_TOP = 3;

	public PFeedView(Context context, GlobalApplication application, Integer adapterType)
	{
		super(context, application, adapterType);
	}

	public PFeedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Looked up on every bind in setupContentView; switchType and setUpField depend on them being
	 * set first.
	 */
	private RelativeLayout feed_push_rl1, feed_push_rl2, feed_push_rl3;

	@Override
	protected void setSettopView(MViewFeed viewFeed)
	{
		if (viewFeed != null && viewFeed.getFeed() != null && viewFeed.getFeed().getText() != null)
		{
			// Pinned rows show only the rich text title, and are cleared when there is no rich
			// text.
			settop_content.setText(viewFeed.getFeed().getText().getTitle());
		}
		else
		{
			settop_content.setText(null);
		}
	}

	@Override
	public void setupContentView(MViewFeed viewFeed)
	{
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.GONE);
		timeline_apostrophe.setVisibility(View.GONE);

		feed_push.setVisibility(View.VISIBLE);

		// These lookups must come before switchType, which toggles and returns one of these
		// containers.
		feed_push_rl1 = (RelativeLayout) findViewById(R.id.feed_push_rl1);
		feed_push_rl2 = (RelativeLayout) findViewById(R.id.feed_push_rl2);
		feed_push_rl3 = (RelativeLayout) findViewById(R.id.feed_push_rl3);

		MFeed feed = viewFeed.getFeed();
		MFeedRichText richText = feed.getText();
		MFeedAction action = feed.getRead();
		if (richText != null)
		{
			// A missing list style falls back to the left-image layout; a row without rich text
			// hides the push card entirely.
			setUpField(switchType(null == richText.getListStyle() ? PUSH_SHOW_TYPE_LEFT : richText.getListStyle()),
					richText, action);
		}
		else
		{
			feed_push.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据listStyle动态修改显示效果
	 * 
	 * @param listStyle
	 */
	private RelativeLayout switchType(int listStyle)
	{
		// Any style other than 1, 2 or 3 falls back to the left-image layout.
		RelativeLayout rl = null;
		switch (listStyle)
		{
			default:
			case PUSH_SHOW_TYPE_LEFT:
				feed_push_rl1.setVisibility(View.VISIBLE);
				feed_push_rl2.setVisibility(View.GONE);
				feed_push_rl3.setVisibility(View.GONE);
				rl = feed_push_rl1;
				break;
			case PUSH_SHOW_TYPE_RIGHT:
				feed_push_rl1.setVisibility(View.GONE);
				feed_push_rl2.setVisibility(View.VISIBLE);
				feed_push_rl3.setVisibility(View.GONE);
				rl = feed_push_rl2;
				break;
			case PUSH_SHOW_TYPE_TOP:
				feed_push_rl1.setVisibility(View.GONE);
				feed_push_rl2.setVisibility(View.GONE);
				feed_push_rl3.setVisibility(View.VISIBLE);
				rl = feed_push_rl3;
				break;
		}
		return rl;
	}

	/**
	 * 给View注入数据
	 * 
	 * @param richText
	 */
	private void setUpField(View view, MFeedRichText richText, MFeedAction action)
	{

		// Each container holds its own views under these shared IDs, so the lookup is scoped to
		// the chosen container.
		ImageView iv = (ImageView) view.findViewById(R.id.feed_push_iv);
		TextView title = (TextView) view.findViewById(R.id.feed_push_title);
		TextView summary = (TextView) view.findViewById(R.id.feed_push_summary);

		// The context must be a CydetiaBaseActivity; the "code" extra of its launching intent picks
		// the menu.
		String menuCode = ((CydetiaBaseActivity) mContext).getIntent().getStringExtra("code");
		// Bold titles are used only for unread items in the rich-text menu whose read action is
		// not yet done; every other item is set to normal weight, so a recycled view never keeps
		// a previous item's bold title.
		title.getPaint().setFakeBoldText(richText.getIsUnRead() != null && richText.getIsUnRead() == 1
				&& "sm.menu.richtext".equalsIgnoreCase(menuCode) && action != null && !action.isOperated());
		// The placeholder is set before any URL is resolved so a reused row never keeps the
		// previous cover.
		iv.setImageResource(R.drawable.pic_default);
		MAttachment coverAtt = null; // 封面图对象
		String coverUrl = null; // 要显示到ImageView的图片路径

		// Cover resolution order: an attachment whose file ID matches the cover ID, then a
		// download URL built from the cover ID alone, and without a cover ID the first attachment;
		// with none of these the URL stays null.
		if (!StringUtil.isBlank(richText.getCoverPicID()))
		{
			if (richText.getAttList() != null)
			{
				for (MAttachment att : richText.getAttList())
				{ // 在attent数组中查看是否有封面图的对象
					if (att != null)
					{
						if (richText.getCoverPicID().equals(att.getFileID()))
						{
							coverAtt = att;
							break;
						}
					}
				}
				if (coverAtt != null)
				{
					coverUrl = UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), coverAtt, 2);
				}
				else
				{
					// The cover ID matched no attachment in the list, so the URL is built from the
					// ID directly.
					coverUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), richText.getCoverPicID(), 2);
				}
			}
			else
			{
				coverUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), richText.getCoverPicID(), 2);
			}
		}
		else if (richText.getAttList() != null && !richText.getAttList().isEmpty()
				&& richText.getAttList().get(0) != null)
		{
			coverUrl = UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), richText.getAttList().get(0), 2);
		}

		// The image view is shown only when a cover URL was found, so text-only items lay out
		// without an empty image slot.
		if (StringUtil.isNotEmpty(coverUrl))
		{
			if (iv.getVisibility() == View.GONE)
			{
				iv.setVisibility(View.VISIBLE);
			}
		}
		else
		{

			if (iv.getVisibility() == View.VISIBLE)
			{
				iv.setVisibility(View.GONE);
			}
		}
		ImageLoader.displayImage(coverUrl, iv);

		Log.e("PFeedView", richText.getTitle() + "");
		if (!StringUtil.isBlank(richText.getTitle()))
		{
			title.setVisibility(View.VISIBLE);
			// Title and summary hold HTML and are converted with Html.fromHtml; blank values hide
			// the view and clear its text for reuse.
			title.setText(Html.fromHtml(richText.getTitle()));
		}
		else
		{
			title.setVisibility(View.GONE);
			title.setText("");
		}

		if (!StringUtil.isBlank(richText.getSummary()))
		{
			summary.setVisibility(View.VISIBLE);
			summary.setText(Html.fromHtml(richText.getSummary()));
		}
		else
		{
			summary.setText("");
			summary.setVisibility(View.GONE);
		}
	}
}
