/*
 * Base list row for a feed. It inflates one shared layout and binds a feed into it in setFeed.
 * setFeed always fills the header: author, time, tag and visibility range. Then, by adapterType,
 * it shows either the one-line pinned summary or the body, which includes the subclass content,
 * forwarded content, pictures, location and counts. The same view is bound to different feeds, so
 * each step resets what it might have changed before. adapterType also decides whether the
 * operation bar shows and what a tap on the row does.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.IconView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 动态列表项：头部（发布人、时间、可见范围、标签）、正文、转发内容、图片、位置和操作栏。
 * 正文与转发内容的显示由子类按类型完成（见 ViewType）。
 */
public abstract class BaseFeedView extends com.cydetia.view.other.view.base.MRelativeLayout {

	/** 动态详情的头部 */
	public static final Integer FEED_VIEW_DETAIL = 0;
	/** 群组动态列表 */
	public static final Integer FEED_VIEW_GROUP = 1;
	/** 首页动态列表 */
	public static final Integer FEED_VIEW_HOME = 2;
	/** 话题动态列表 */
	public static final Integer FEED_VIEW_THEME = 3;
	/** 社区广场 */
	public static final Integer FEED_VIEW_PLAZA = 4;
	/** 广场日榜的正文宽度 */
	public static final Integer FEED_VIEW_DAILY_PLAZA = 5;
	/** 广场周榜的正文宽度 */
	public static final Integer FEED_VIEW_WEEK_PLAZA = 6;

	/**
	 * Implemented by the detail screen's host; it is called from setFeed when a detail feed has no
	 * author.
	 */
	public interface OnFeedDeleteListener {
		void onDelete();
	}

	protected GlobalApplication mApplication;
	/**
	 * One of the FEED_VIEW_* values. It decides pinned display, whether the operation bar shows
	 * and the row click; it is null when the view is built from XML.
	 */
	protected Integer adapterType;
	protected Integer subAdapterType;

	protected FeedHeaderView feedHeader;
	protected View settop_ll;
	protected TextView settop_content;
	protected View feed_body;
	protected View feed_message;
	protected TextView timeline_content;
	protected View timeline_apostrophe;
	protected View feed_blog;
	protected View blog_ll;
	protected IconView title_iv;
	protected TextView title_tv;
	protected TextView summary_tv;
	protected ImageView blog_img;
	protected View feed_push;
	protected LinearLayout feed_pics;
	protected TextView feed_location;
	protected View feed_fwd;
	protected View feed_message_fwd;
	protected TextView timeline_user_name_fwd;
	protected TextView timeline_tag_fwd;
	protected TextView timeline_content_fwd;
	protected View timeline_apostrophe_fwd;
	protected View feed_blog_fwd;
	protected View blog_ll_fwd;
	protected IconView title_iv_fwd;
	protected TextView title_tv_fwd;
	protected TextView summary_tv_fwd;
	protected ImageView blog_img_fwd;
	protected View feed_operate;
	protected TextView feed_forward_num;
	protected TextView feed_comment_num;
	protected TextView feed_praise_num;
	protected View bold_line;

	protected MViewFeed viewFeed;
	protected OnFeedDeleteListener onFeedDeleteListener;

	public BaseFeedView(Context context, GlobalApplication application, Integer adapterType) {
		super(context);
		this.mApplication = application;
		this.adapterType = adapterType;
	}

	/**
	 * adapterType stays null here, so setFeed treats this view as neither detail nor plaza and
	 * gives the row a click that opens DetailActivity.
	 */
	public BaseFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mApplication = (GlobalApplication) context.getApplicationContext();
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.view_feed_item, this);
		feedHeader = (FeedHeaderView) findViewById(R.id.feed_header);
		settop_ll = findViewById(R.id.settop_ll);
		settop_content = (TextView) findViewById(R.id.settop_content);
		feed_body = findViewById(R.id.feed_body);
		feed_message = findViewById(R.id.feed_message);
		timeline_content = (TextView) findViewById(R.id.timeline_content);
		timeline_apostrophe = findViewById(R.id.timeline_apostrophe);
		feed_blog = findViewById(R.id.feed_blog);
		blog_ll = findViewById(R.id.blog_ll);
		title_iv = (IconView) findViewById(R.id.title_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		summary_tv = (TextView) findViewById(R.id.summary_tv);
		blog_img = (ImageView) findViewById(R.id.blog_img);
		feed_push = findViewById(R.id.feed_push);
		feed_pics = (LinearLayout) findViewById(R.id.feed_pics);
		feed_location = (TextView) findViewById(R.id.feed_location);
		feed_fwd = findViewById(R.id.feed_fwd);
		feed_message_fwd = findViewById(R.id.feed_message_fwd);
		timeline_user_name_fwd = (TextView) findViewById(R.id.timeline_user_name_fwd);
		timeline_tag_fwd = (TextView) findViewById(R.id.timeline_tag_fwd);
		timeline_content_fwd = (TextView) findViewById(R.id.timeline_content_fwd);
		timeline_apostrophe_fwd = findViewById(R.id.timeline_apostrophe_fwd);
		feed_blog_fwd = findViewById(R.id.feed_blog_fwd);
		blog_ll_fwd = findViewById(R.id.blog_ll_fwd);
		title_iv_fwd = (IconView) findViewById(R.id.title_iv_fwd);
		title_tv_fwd = (TextView) findViewById(R.id.title_tv_fwd);
		summary_tv_fwd = (TextView) findViewById(R.id.summary_tv_fwd);
		blog_img_fwd = (ImageView) findViewById(R.id.blog_img_fwd);
		feed_operate = findViewById(R.id.feed_operate);
		feed_forward_num = (TextView) findViewById(R.id.feed_forward_num);
		feed_comment_num = (TextView) findViewById(R.id.feed_comment_num);
		feed_praise_num = (TextView) findViewById(R.id.feed_praise_num);
		bold_line = findViewById(R.id.bold_line);
	}

	/**
	 * 显示自己的内容（正文、博客卡片或图文推送）
	 */
	public abstract void setupContentView(MViewFeed viewFeed);

	/**
	 * 显示转发的原动态
	 */
	public void setupContentFwdView(MViewFeed viewFeed) {
	}

	/**
	 * 置顶动态只显示一行摘要
	 */
	protected abstract void setSettopView(MViewFeed viewFeed);

	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
	}

	public void setBoldLine(int visibility) {
		bold_line.setVisibility(visibility);
	}

	public void setOnFeedDeleteListener(OnFeedDeleteListener listener) {
		this.onFeedDeleteListener = listener;
	}

	public void setFeed(int position, MViewFeed viewFeed) {
		// bodyWidth 0 is not FEED_VIEW_WEEK_PLAZA, so up to 9 pictures are shown.
		setFeed(position, viewFeed, 0);
	}

	/**
	 * @param bodyWidth
	 *            广场中的正文宽度（FEED_VIEW_DAILY_PLAZA 或 FEED_VIEW_WEEK_PLAZA），日榜显示全部图片，周榜只显示第一张
	 */
	public void setFeed(int position, final MViewFeed viewFeed, int bodyWidth) {
		this.viewFeed = viewFeed;
		final MFeed feed = viewFeed.getFeed();
		// The header is filled for pinned feeds too; only the area below it changes with `settop`.
		setupHeader(feed);

		// 群组、首页、话题列表中的置顶动态只显示一行摘要
		boolean settop = StringUtil.isNotBlank(feed.getTopSeq()) && (FEED_VIEW_GROUP.equals(adapterType)
				|| FEED_VIEW_HOME.equals(adapterType) || FEED_VIEW_THEME.equals(adapterType));
		settop_ll.setVisibility(settop ? View.VISIBLE : View.GONE);
		feed_body.setVisibility(settop ? View.GONE : View.VISIBLE);
		// The operation bar is hidden for pinned rows and on the detail header.
		feed_operate.setVisibility(settop || FEED_VIEW_DETAIL.equals(adapterType) ? View.GONE : View.VISIBLE);
		if (settop) {
			setSettopView(viewFeed);
		} else {
			// Hidden by default; a subclass's setupContentView may show it for its row type.
			feed_push.setVisibility(View.GONE);
			setupContentView(viewFeed);
			// The forwarded block shows only when the feed has a forwarded ID; otherwise the hook
			// is not called.
			if (StringUtil.isNotEmpty(feed.getFeedIDFwd())) {
				feed_fwd.setVisibility(View.VISIBLE);
				setupContentFwdView(viewFeed);
			} else {
				feed_fwd.setVisibility(View.GONE);
			}
			// bodyWidth is boxed and compared with the constant 6, so only the weekly plaza limits
			// the row to one picture.
			setupPictures(feed.getPics(), FEED_VIEW_WEEK_PLAZA.equals(bodyWidth) ? 1 : 9);
			setupLocation(feed.getLbs());
			setupOperate(feed);
		}

		if (FEED_VIEW_DETAIL.equals(adapterType)) {
			// The detail header must not open the detail again, so any click left from an earlier
			// binding is removed.
			setOnClickListener(null);
			setClickable(false);
			// 详情中动态被删除（服务器不再返回作者）时通知外层隐藏操作栏
			if (feed.getAuthor() == null && onFeedDeleteListener != null) {
				onFeedDeleteListener.onDelete();
			}
		} else if (!FEED_VIEW_PLAZA.equals(adapterType)) {
			setOnClickListener(new BaseFeedOnClickListener(feed, mContext) {
				@Override
				public void processClick(View v) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("mFeed", feed);
					mContext.startActivity(intent);
				}
			});
		}
	}

	private void setupHeader(final MFeed feed) {
		// Resets the avatar and name first, because a reused row would otherwise keep the previous
		// author's values when this feed has no author.
		feedHeader.getUserHead().setImageResource(R.drawable.user_head_def);
		feedHeader.getPublishAuthor().setText("");
		MFeedAuth author = feed.getAuthor();
		if (author != null) {
			feedHeader.getPublishAuthor().setText(StringUtil.filterNull(author.getAuthName()));
			if (!StringUtil.isEmpty(author.getAuthID())) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(author.getAuthID(), "1"), feedHeader.getUserHead());
			}
		}
		// The publish time is formatted against the current moment.
		feedHeader.getPublishTime().setText(StringUtil.isEmpty(feed.getPublishTime()) ? ""
				: DateUtil.getDateFot(new Date(), feed.getPublishTime()));

		if (feed.getTag() != null && StringUtil.isNotBlank(feed.getTag().getName())) {
			feedHeader.getTagName().setVisibility(View.VISIBLE);
			feedHeader.getTagName().setText(feed.getTag().getName());
		} else {
			// INVISIBLE rather than GONE, so the tag's space stays and the header layout does not
			// shift.
			feedHeader.getTagName().setVisibility(View.INVISIBLE);
			feedHeader.getTagName().setText("");
		}

		MFeedRange range = feed.getRange();
		final List<MActionPerson> persons = range != null ? range.getPersons() : null;
		// Cleared on every binding so only type 1 rows keep a click on the range.
		feedHeader.getScopeLL().setOnClickListener(null);
		feedHeader.getScopeLL().setClickable(false);
		if (range == null || range.getType() == null) {
			feedHeader.getScopeLL().setVisibility(View.GONE);
		} else if (1 == range.getType()) {
			// The range row is visible only when the persons list is non-empty, so the click below
			// never iterates a null list.
			feedHeader.getScopeLL().setVisibility(persons != null && persons.size() > 0 ? View.VISIBLE : View.GONE);
			feedHeader.getScopeIV().setText(R.string.icon_limit);
			feedHeader.getScopeName().setText((persons == null ? 0 : persons.size())
					+ mContext.getString(R.string.base_feed_view_person));
			// 指定人员可见：点开查看（作者可修改）可见人员
			feedHeader.getScopeLL().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<KeyValue<String, String>> list = new ArrayList<KeyValue<String, String>>();
					for (MActionPerson p : persons) {
						KeyValue<String, String> kv = new KeyValue<String, String>();
						kv.key = p.getPersonID();
						kv.value = p.getPersonName();
						list.add(kv);
					}
					// Passes the feed and its visible people as (ID, name) pairs, the form
					// PersonListActivity reads from "personList".
					IntentUtil.openPersonList(mContext, feed, list);
				}
			});
		} else if (2 == range.getType()) {
			feedHeader.getScopeLL().setVisibility(persons != null && persons.size() > 0 ? View.VISIBLE : View.GONE);
			feedHeader.getScopeIV().setText(R.string.icon_group);
			// Type 2 shows only the first person's name.
			feedHeader.getScopeName().setText(persons == null || persons.isEmpty() ? "" : persons.get(0).getPersonName());
		} else {
			// Any other type, such as 0, is shown as public.
			feedHeader.getScopeLL().setVisibility(View.VISIBLE);
			feedHeader.getScopeIV().setText(R.string.icon_public_new);
			feedHeader.getScopeName().setText(R.string.base_feed_view_public);
		}
	}

	private void setupPictures(List<MAttachment> pics, int max) {
		// Clears the pictures of any feed bound earlier before adding this feed's pictures.
		feed_pics.removeAllViews();
		if (pics == null || pics.isEmpty()) {
			feed_pics.setVisibility(View.GONE);
			return;
		}
		feed_pics.setVisibility(View.VISIBLE);
		// Each thumbnail is a 72 dp square with a 4 dp right gap; the placeholder shows until
		// ImageLoader sets the image.
		int size = PhoneUtil.dip2px(mContext, 72);
		for (int i = 0; i < pics.size() && i < max; i++) {
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = PhoneUtil.dip2px(mContext, 4);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.pic_default);
			feed_pics.addView(iv);
			ImageLoader.displayImage(UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), pics.get(i), 3), iv);
		}
	}

	private void setupLocation(List<MLocation> lbs) {
		// Only the first location is shown, and only if it has a name.
		if (lbs != null && !lbs.isEmpty() && lbs.get(0) != null && StringUtil.isNotEmpty(lbs.get(0).getName())) {
			feed_location.setVisibility(View.VISIBLE);
			feed_location.setText(lbs.get(0).getName());
		} else {
			feed_location.setVisibility(View.GONE);
		}
	}

	private void setupOperate(MFeed feed) {
		// Each count shows 0 when missing. For example, a forward count of null gives the forward
		// label followed by " 0".
		feed_forward_num.setText(mContext.getString(R.string.btn_forward) + " " + count(feed.getForwardNum()));
		feed_comment_num.setText(mContext.getString(R.string.btn_recommend) + " " + count(feed.getCommentsNum()));
		feed_praise_num.setText(mContext.getString(R.string.btn_praise) + " "
				+ (feed.getPraise() == null ? 0 : count(feed.getPraise().getCount())));
		feed_comment_num.setOnClickListener(new CommentOnClickListener(feed, mContext));
	}

	/**
	 * Unboxes a nullable count, with null as 0.
	 */
	private static int count(Integer value) {
		return value == null ? 0 : value;
	}
}
