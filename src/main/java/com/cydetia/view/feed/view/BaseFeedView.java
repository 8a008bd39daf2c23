package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.widget.IconView;

/**
 * 动态列表的一项：作者和发布时间、置顶内容、正文（由子类按动态类型填写）、转发的原动态、底部分隔粗线。
 * adapterType 为所在列表（详情、群组、首页、话题、广场等）。
 */
public abstract class BaseFeedView extends LinearLayout {

	public static final Integer FEED_VIEW_DETAIL = 0;
	public static final Integer FEED_VIEW_GROUP = 1;
	public static final Integer FEED_VIEW_HOME = 2;
	public static final Integer FEED_VIEW_THEME = 3;
	public static final Integer FEED_VIEW_PLAZA = 4;
	public static final Integer FEED_VIEW_DAILY_PLAZA = 5;
	public static final Integer FEED_VIEW_WEEK_PLAZA = 6;

	protected Context mContext;
	protected GlobalApplication mApplication;
	protected Integer adapterType;
	protected Integer subAdapterType;
	protected int position;

	protected View feed_blog, feed_message, feed_push, timeline_apostrophe, blog_ll;
	protected View feed_blog_fwd, feed_message_fwd, timeline_tag_fwd, timeline_apostrophe_fwd, blog_ll_fwd;
	protected TextView timeline_content, title_tv, summary_tv, settop_content;
	protected TextView timeline_content_fwd, title_tv_fwd, summary_tv_fwd, timeline_user_name_fwd;
	protected IconView title_iv, title_iv_fwd;
	protected ImageView blog_img, blog_img_fwd;

	private TextView authorName, publishTime;
	private View forwardView, settopView, boldLine;
	private OnFeedDeleteListener onFeedDeleteListener;

	public interface OnFeedDeleteListener {
		void onDelete();
	}

	public BaseFeedView(Context context, GlobalApplication application, Integer adapterType) {
		super(context);
		this.mApplication = application;
		this.adapterType = adapterType;
		init(context);
	}

	public BaseFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mApplication = (GlobalApplication) context.getApplicationContext();
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_feed_item, this);
		authorName = (TextView) findViewById(R.id.feed_author_name);
		publishTime = (TextView) findViewById(R.id.feed_publish_time);
		settopView = findViewById(R.id.feed_settop);
		settop_content = (TextView) findViewById(R.id.settop_content);
		feed_message = findViewById(R.id.feed_message);
		timeline_content = (TextView) findViewById(R.id.timeline_content);
		timeline_apostrophe = findViewById(R.id.timeline_apostrophe);
		feed_blog = findViewById(R.id.feed_blog);
		blog_ll = findViewById(R.id.blog_ll);
		blog_img = (ImageView) findViewById(R.id.blog_img);
		title_iv = (IconView) findViewById(R.id.title_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		summary_tv = (TextView) findViewById(R.id.summary_tv);
		feed_push = findViewById(R.id.feed_push);
		forwardView = findViewById(R.id.feed_forward);
		timeline_user_name_fwd = (TextView) findViewById(R.id.timeline_user_name_fwd);
		timeline_tag_fwd = findViewById(R.id.timeline_tag_fwd);
		feed_message_fwd = findViewById(R.id.feed_message_fwd);
		timeline_content_fwd = (TextView) findViewById(R.id.timeline_content_fwd);
		timeline_apostrophe_fwd = findViewById(R.id.timeline_apostrophe_fwd);
		feed_blog_fwd = findViewById(R.id.feed_blog_fwd);
		blog_ll_fwd = findViewById(R.id.blog_ll_fwd);
		blog_img_fwd = (ImageView) findViewById(R.id.blog_img_fwd);
		title_iv_fwd = (IconView) findViewById(R.id.title_iv_fwd);
		title_tv_fwd = (TextView) findViewById(R.id.title_tv_fwd);
		summary_tv_fwd = (TextView) findViewById(R.id.summary_tv_fwd);
		boldLine = findViewById(R.id.feed_bold_line);
	}

	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
	}

	/**
	 * 复用前恢复各部分的默认显示
	 */
	public void buildView() {
		feed_blog.setVisibility(GONE);
		feed_push.setVisibility(GONE);
		feed_message.setVisibility(VISIBLE);
		forwardView.setVisibility(GONE);
		settopView.setVisibility(GONE);
	}

	public void setFeed(int position, MViewFeed viewFeed) {
		this.position = position;
		MFeed feed = viewFeed.getFeed();
		authorName.setText(feed.getAuthor() == null ? null : feed.getAuthor().getAuthName());
		publishTime.setText(feed.getPublishTime());
		if (StringUtil.isNotBlank(feed.getTopSeq()) && !FEED_VIEW_DETAIL.equals(adapterType)) {
			settopView.setVisibility(VISIBLE);
			setSettopView(viewFeed);
		}
		setupContentView(viewFeed);
		if (StringUtil.isNotBlank(feed.getFeedIDFwd())) {
			forwardView.setVisibility(VISIBLE);
			timeline_user_name_fwd.setText(feed.getAuthorFwd() == null ? null : feed.getAuthorFwd().getAuthName());
			setupContentFwdView(viewFeed);
		}
	}

	/** 广场按宽度排版时使用，其余同 setFeed(position, viewFeed) */
	public void setFeed(int position, MViewFeed viewFeed, int bodyWidth) {
		setFeed(position, viewFeed);
	}

	public void setBoldLine(int visibility) {
		boldLine.setVisibility(visibility);
	}

	public void setOnFeedDeleteListener(OnFeedDeleteListener onFeedDeleteListener) {
		this.onFeedDeleteListener = onFeedDeleteListener;
	}

	/** 正文 */
	public abstract void setupContentView(MViewFeed viewFeed);

	/** 转发的原动态 */
	public void setupContentFwdView(MViewFeed viewFeed) {
	}

	/** 置顶的内容 */
	protected void setSettopView(MViewFeed viewFeed) {
	}
}
