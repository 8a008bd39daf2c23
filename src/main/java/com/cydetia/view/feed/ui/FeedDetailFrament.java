/*
 * Shows one feed in detail: a header built for the feed's type, an operation row with counts, a
 * row naming the people who liked or read it, a paged comment list, and a bottom bar for comment,
 * like and favorite actions. initData reads the cached token, user and community and takes the
 * MFeed from the host activity's intent. processLogic then builds the adapter and calls setFeed,
 * which adds the header and footer views and loads page 1. Likes, favorites and deletions change
 * the in-memory feed and record change types in broadcastTypeList. exit() sends these in one
 * "feed" broadcast when the fragment is destroyed. Share-menu actions arrive through the
 * ShareUtils.IShare callbacks, and chat forwarding returns through onActivityResult with request
 * code 23.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.FeedMessageContent;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedDetailFrament extends BaseFragment implements ShareUtils.IShare{
	
	/**
	 * Values of the "mFrom" intent extra. FROM_COMMENT makes processLogic jump the list past its
	 * first row once. FROM_NORMAL is also passed as the "CATEGORY" extra when the bottom comment
	 * button opens CommentActivity.
	 */
	public static final int FROM_NORMAL = 0;
	public static final int FROM_COMMENT = 1;
	
	/**
	 * States passed to setNotification. WIFI shows the error view with its retry button, REFRESH
	 * shows the loader, and NULL shows the blank "no comment" view. NO, or any other value, hides
	 * all three.
	 */
	public static int NOTIFICATION_WIFI = 1;
	public static int NOTIFICATION_REFRESH = 2;
	public static int NOTIFICATION_NULL = 3;
	public static int NOTIFICATION_NO = 4;
	/**
	 * Number of comments requested per page. It is sent as a string together with the 1-based page
	 * number.
	 */
	private static final int PAGESIZE = 20;
	/**
	 * The action argument of loadLvCommentData. Any value other than LOAD_TYPE_MORE clears the
	 * comment list before the page is added and refreshes the comment count label. Only
	 * LOAD_TYPE_MORE lowers curPage again when the request fails.
	 */
	private static final int LOAD_TYPE_SHOW = 1; //显示内容
	private static final int LOAD_TYPE_NEW = 2; //刷新
	private static final int LOAD_TYPE_MORE = 3; //加载更多
	
	private int category;
	/**
	 * The feed being shown, read from the intent's "mFeed" extra; it can be null. Likes,
	 * favorites, comment counts and visible-range changes all change this object in place, and
	 * exit() broadcasts it.
	 */
	private MFeed mViewFeed;
	private MUListView commentListview;
	private List<MComment> mCommentList;
	private CommentAdapter commentAdapter;
	private CommentService commentService;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private CommentReceiver commentReceiver;
	private BaseFeedView headView;
	private Intent mIntent;
	private TextView timeline_comments_num;
	private TextView timeline_forward_num;
	private TextView praise_num;
	private TextView timeline_comments_num_head;
	private TextView timeline_forward_num_head;
	private TextView praise_num_head;
	private TextView read_num_head;
	private TextView praise_persons ;
	private RelativeLayout praise_persons_ll;
	private TextView read_persons ;
	private RelativeLayout read_persons_ll;
	private View bottom_comment_ll;
	private View bottom_praise_ll;
	
	private RelativeLayout bottom_rl;
	private TextView bottom_praise_icon;
	private TextView bottom_praise_text;
	private View bottom_fav_ll;
	private TextView bottom_fav_icon;
	private TextView bottom_fav_text;
	
	protected BlankView blankView;
	private FeedService feedService;
	/**
	 * Change types gathered while the page is open and sent by exit(). "comment_insert" and
	 * "comment_delete" are added at most once. "feed_praise" is added on every like click and
	 * "feed_browse" on every setFeedRead call, so those can repeat. Deleting the feed replaces the
	 * whole list with "feed_delete".
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	private Button button_try_again;
	private RelativeLayout web_error;
	private RelativeLayout view_loader;
	
	private RelativeLayout feedBottomView;
	
	private SoundManager mSoundManager;
	private String feedID;
	private View footer_listview;
	/**
	 * totalPage comes from the last successful comment response. curPage is the 1-based page last
	 * requested; setFeed and the comment receiver reset it to 1, and load-more raises it.
	 */
	private Integer totalPage;
	private int curPage = 1;
	
	/**
	 * List header rows inflated in initHeadView. detailOperateView holds the comment, forward,
	 * like and read counts, and detailPraiseView holds the likers and readers rows.
	 */
	private View detailPraiseView;
	private View detailOperateView;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_feed_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		// The community id is chosen in three steps, and each later step wins. First comes the
		// cached id, then the "subMainPageCompanyID" argument when it is not empty, then the
		// feed's own community when it differs. For example, cached "A", argument "B" and feed
		// community "C" end with "C". getArguments() is used without a null check, so the fragment
		// must be created with an arguments bundle.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		
		mIntent = mActivity.getIntent();
		
		String mCompanyId = getArguments().getString("subMainPageCompanyID");
		if (StringUtil.isNotEmpty(mCompanyId)) {
			mCommunityID = mCompanyId;
		} 
		mViewFeed = (MFeed) mIntent.getSerializableExtra("mFeed");
		
		if(mViewFeed != null) {
			// When a feed is passed, its community id is compared with equals, so it must not be
			// null. Every later request then goes to the community the feed belongs to.
			if (!mViewFeed.getCommunityID().equals(mCommunityID)) {
				mCommunityID = mViewFeed.getCommunityID();
			}
		}
		
		category = mIntent.getIntExtra("mFrom", FROM_NORMAL);

		mCommentList = new ArrayList<MComment>();
		
		commentService = ServiceFactory.getCommentService(mContext);
		feedService = ServiceFactory.getFeedService(mContext);
		
		// The receiver is registered only once per instance and is unregistered in onDestroy. It
		// handles "comment" broadcasts, which reload comments after one is sent, and "feedrange"
		// broadcasts, which update who can see the feed.
		if ( null == commentReceiver)
		{
			commentReceiver = new CommentReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("comment");
			intentFilter.addAction("feedrange");
			mContext.registerReceiver(commentReceiver, intentFilter);
		}
		
		// The SoundManager's listener is registered in onStart and unregistered in onStop.
		mSoundManager = new SoundManager(mContext);

	}
	
	@Override
	protected void findView() {
		// feedBottomView is a floating copy of the count bar. It starts hidden, and the scroll
		// listener set in initHeadView shows it once the list has scrolled past its first row.
		feedBottomView=((RelativeLayout) this.findViewById(R.id.bottom_detail));
		feedBottomView.setBackgroundColor(getResources().getColor(io.rong.imkit.R.color.color_white));
		feedBottomView.setVisibility(View.GONE);
		commentListview = (MUListView)findViewById(R.id.mulistview);
		commentListview.setPullLoadEnable(true);
		bottom_rl = (RelativeLayout) this.findViewById(R.id.bottom_rl);
		bottom_comment_ll = this.findViewById(R.id.bottom_comment_ll);

		bottom_praise_ll = this.findViewById(R.id.bottom_praise_ll);
		bottom_praise_icon = (TextView) this.findViewById(R.id.bottom_praise_icon);
		bottom_praise_text = (TextView) this.findViewById(R.id.bottom_praise_text);
		
		bottom_fav_ll = this.findViewById(R.id.bottom_fav_ll);
		bottom_fav_icon = (TextView) this.findViewById(R.id.bottom_fav_icon);
		//088的收藏图标特殊处理
		if(mContext.getString(R.string.app_code).equals("088")){
			bottom_fav_icon.setText(R.string.icon_read);
		}
		bottom_fav_text = (TextView) this.findViewById(R.id.bottom_fav_text);
	}
	
	@Override
	protected void setListener() {
		bottom_comment_ll.setOnClickListener(this);
		bottom_fav_ll.setOnClickListener(this);
		commentListview.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// feedID is refreshed from the feed before each load-more. If the feed is null or
				// has an empty id, the value stored by setFeed is kept.
				if (null != mViewFeed) {
					if ( mViewFeed != null && !StringUtil.isEmpty(mViewFeed.getFeedID()) )
					{
						feedID = mViewFeed.getFeedID();
					}
				}
				
				// curPage is increased before the request and is lowered again if the request fails,
				// so the next load-more asks for the same page.
				FeedDetailFrament.this.loadLvCommentData(mAccessToken,
						mCommunityID, ++curPage, PAGESIZE, feedID, "1", LOAD_TYPE_MORE);
			}
		});
	}
	
	@Override
	protected void processLogic() {
		// The list passed here is the same mCommentList that loadLvCommentData and the
		// comment-delete handler change before they call notifyDataSetChanged.
		commentAdapter = new CommentAdapter(mContext, mCommentList,
				mAccessToken, mUserID, mCommunityID);
		commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			
			@Override
			public void longClickComment(MComment comment) {
				// In visitor mode where access is needed, long-clicks and clicks on comments do
				// nothing. Long-clicking a real comment opens the copy/delete menu.
				if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
					return;
				}
				if (null == comment) {
					return;
				}
				showDialog(comment);
			}
			
			@Override
			public void clickComment(MComment comment) {
				if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
					return;
					}
				if (null == comment || null == mViewFeed) {
					return;
				}
				if (null != mViewFeed) {
					// Opens the reply screen for this comment. CATEGORY 1 has the same value as
					// FROM_COMMENT, and both the feed and the tapped comment are passed.
					Intent intent = new Intent(mContext,
							CommentActivity.class);
					intent.putExtra("CATEGORY", 1);
					intent.putExtra("mFeed", mViewFeed);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
			}
		});
		// Load-more stays off until the first page's result compares curPage with totalPage.
		commentListview.setPullLoadEnable(false);
		setFeed();
		
		// Runs after setFeed has added the header rows. It moves the list past its first row once,
		// then resets category so later calls do not jump again.
		if(FROM_COMMENT == category)
		{
			commentListview.setSelection(1);
			category = FROM_NORMAL;
		}
	}
	
	/**
	 * Likes or unlikes the feed optimistically: it flips the flag, changes the count by one,
	 * updates the person list and redraws, all before the server call. If the call fails, onError
	 * reverses the same changes, broadcasts the corrected feed at once and shows a toast. Example:
	 * a count of 5 with no like becomes 6, liked, with the user at index 0. If the server fails,
	 * it goes back to 5, not liked, and index 0 is removed.
	 */
	class POnClickListener implements View.OnClickListener{
		private MFeed feed;
		public POnClickListener(MFeed feed){
			this.feed = feed;
		}

		@Override
		public void onClick(View v) {
			if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
				return;
			}
			// A feed without a praise object cannot be liked. A toast is shown and no request is
			// sent.
			if (feed.getPraise() == null) {
				DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_no_praise));
				return;
			}

			boolean isPraise = true;
			
			if (feed.getPraise().isOperated()) {
				isPraise = false;
			}
			feed.getPraise().setOperated(isPraise);
			feed.getPraise().setCount(isPraise ? (feed.getPraise().getCount()+1) : (feed.getPraise().getCount()-1));
			
			if(isPraise){ //点赞
				MActionPerson cur_ap = new MActionPerson();
				cur_ap.setPersonID(mUserID);
				cur_ap.setPersonName(DJCacheUtil.read("personName"));
				if (feed.getPraise().getPersonList() == null) {
					feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
				}
				// The current user goes in at index 0 because the insert error handler removes
				// index 0 to undo the change.
				feed.getPraise().getPersonList().add(0, cur_ap);
			}else{ //取消点赞
				if(feed.getPraise().getPersonList() != null ){
					// Unliking removes only the first entry whose person id matches the cached
					// person id. Null entries are skipped.
					for (int j = 0; j < feed.getPraise().getPersonList().size(); j++) {
						MActionPerson ap = feed.getPraise().getPersonList().get(j);
						if (ap != null ) {
							if (DJCacheUtil.readPersonID().equals(ap.getPersonID())) {
								feed.getPraise().getPersonList().remove(j);
								break;
							}
						}
					}
				}
			}
			broadcastTypeList.add("feed_praise");
			setPraise(feed);
			
			if(isPraise){ //点赞
				MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
				feedService.insertPraise(feed.getFeedID(), mCommunityID, new DataCallbackHandler<Void, Void, Void>(){

					@Override
					public void onSuccess(Void e) {
						super.onSuccess(e);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						feed.getPraise().setCount(feed.getPraise().getCount()-1);
						feed.getPraise().setOperated(false);
						if (feed.getPraise().getPersonList() != null && !feed.getPraise().getPersonList().isEmpty()) {
							feed.getPraise().getPersonList().remove(0);
						}
						
						// A failed like or unlike is broadcast at once with only "feed_praise",
						// rather than waiting for exit(). Other lists showing this feed then drop
						// the optimistic change.
						Intent intent = new Intent();
						intent.setAction("feed");
						List<String> types = new ArrayList<String>();
						types.add("feed_praise");
						intent.putExtra("type", (Serializable) types);
						intent.putExtra("feed", feed);
						mContext.sendBroadcast(intent);
						setPraise(feed);
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_praise_failed));
					}
				
				});
			}else{ //取消点赞
				feedService.deletePraise(feed.getFeedID(), mCommunityID, new DataCallbackHandler<Void, Void, Void>(){

					@Override
					public void onSuccess(Void e) {
						super.onSuccess(e);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						
						// Reverses the optimistic unlike: the count goes up again, the flag is
						// set, and a fresh entry for the current user is put back at index 0.
						feed.getPraise().setCount(feed.getPraise().getCount()+1);
						feed.getPraise().setOperated(true);
						MActionPerson cur_ap = new MActionPerson();
						cur_ap.setPersonID(mUserID);
						cur_ap.setPersonName(DJCacheUtil.read("personName"));
						if (feed.getPraise().getPersonList() == null) {
							feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
						}
						feed.getPraise().getPersonList().add(0, cur_ap);
						
						Intent intent = new Intent();
						intent.setAction("feed");
						List<String> types = new ArrayList<String>();
						types.add("feed_praise");
						intent.putExtra("type", (Serializable) types);
						intent.putExtra("feed", feed);
						mContext.sendBroadcast(intent);
						setPraise(feed);
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_praise_failed));
						
					}
				
				});
			}
		
		}
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bottom_comment_ll:
			if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
				return;
			}
			Intent intent = new Intent(mContext,
					CommentActivity.class);
			intent.putExtra("CATEGORY", FROM_NORMAL);
			intent.putExtra("mFeed", mViewFeed);
			startActivity(intent);
			break;
		case R.id.bottom_fav_ll:
			if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
				return;
			}
			FavoriteService favoriteService = ServiceFactory.getFavoriteService(mContext);
			// With no feed loaded there is nothing to favorite, so a no-network toast is shown
			// instead.
			if(mViewFeed == null || mViewFeed == null) {
				showShortToast(mContext.getResources().getString(R.string.feed_detail_no_net));
				return;
			}
			
			// A collStatus of 1 means the feed is already a favorite, so the tap cancels it. A
			// null status or any other value adds it. On success the new status and the collection
			// count returned by the server are stored on the feed. The button is recoloured only
			// while the fragment is visible. "feed_favorite" and "feed_favorite_cancel" are
			// swapped in broadcastTypeList, so add, cancel, add leaves only "feed_favorite".
			if (null != mViewFeed.getCollStatus()
					&& 1 == mViewFeed.getCollStatus()) {
				this.progressShow(mContext.getResources().getString(R.string.feed_detail_cancel_collect),
						true);
				favoriteService.cancel(mViewFeed.getFeedID(),
						"1",
						mCommunityID, new DefaultDataCallbackHandler<Void, Void, Integer>() {

							@Override
							public void onSuccess(Integer collectionNum) {
								mViewFeed.setCollStatus(0);
								mViewFeed
										.setCollectionNum(collectionNum);
								if (isVisible()) {
									bottom_fav_icon.setTextColor(getResources()
											.getColor(R.color.color_666666));
									bottom_fav_text.setTextColor(getResources()
											.getColor(R.color.color_666666));
									bottom_fav_text
											.setText(mContext
													.getResources()
													.getString(
															R.string.btn_favorite));
								}
								broadcastTypeList
										.add("feed_favorite_cancel");
								broadcastTypeList.remove("feed_favorite");
								super.onSuccess(collectionNum);
							}

							@Override
							public void onError(AppException e) {
								if (isVisible()) {
									showShortToast(
											mContext.getResources()
													.getString(
															R.string.feed_detail_cancle_collect_failed));
								}
								super.onError(e);
							}

							@Override
							public void onHandleFinal() {
								// Hides the progress dialog opened before the cancel request.
								progressHide();
								super.onHandleFinal();
							}

						});

			}else {
				this.progressShow(mContext.getResources().getString(R.string.processing_collecting),true);

				MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
				favoriteService.add(mViewFeed.getFeedID(),
						"1", mCommunityID,
						new DefaultDataCallbackHandler<Void, Void, Integer>() {

							@Override
							public void onSuccess(Integer collectionNum) {
								mViewFeed.setCollStatus(1);
								mViewFeed.setCollectionNum(collectionNum);
								if (isVisible()) {
									bottom_fav_icon.setTextColor(getResources()
											.getColor(R.color.color_ff8833));
									bottom_fav_text.setTextColor(getResources()
											.getColor(R.color.color_ff8833));
									bottom_fav_text
											.setText(mContext
													.getResources()
													.getString(
															R.string.feed_detail_already_collect));
								}
								broadcastTypeList
										.remove("feed_favorite_cancel");
								broadcastTypeList
										.add("feed_favorite");
								super.onSuccess(collectionNum);
							}

							@Override
							public void onError(AppException e) {
								if (isVisible()) {
									showShortToast(mContext
											.getResources()
											.getString(
													R.string.feed_detail_collect_failed));
								}
								super.onError(e);
							}

							@Override
							public void onHandleFinal() {
								// Hides the progress dialog opened before the add request.
								progressHide();
								super.onHandleFinal();
							}

						});

			}
			break;
		case R.id.button_try_again:
			// Retry shows the loader and asks again for the current page as LOAD_TYPE_SHOW, which
			// replaces the list contents.
			setNotification(FeedDetailFrament.NOTIFICATION_REFRESH);
			FeedDetailFrament.this.loadLvCommentData(mAccessToken,
					mCommunityID, curPage, PAGESIZE, feedID, "1", LOAD_TYPE_SHOW);
	
			break;
			
		default:
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Marks the feed as read, then builds the headers and the footer before setAdapter. On older
	 * Android versions ListView refuses addHeaderView once an adapter is set. Paging restarts at
	 * page 1 with the loader shown.
	 */
	public void setFeed() {
		if(mViewFeed != null)
		{
			feedID = mViewFeed.getFeedID();
			BaseFeedOnClickListener.readFeed(mViewFeed, mContext);
		}
		
		initHeadView();
		initBottonView();
		commentListview.setAdapter(commentAdapter);
		curPage = 1;
		setNotification(FeedDetailFrament.NOTIFICATION_REFRESH);
		this.loadLvCommentData(mAccessToken, mCommunityID, curPage, PAGESIZE, feedID, "1", LOAD_TYPE_SHOW);
		
	}
	
	/**
	 * Stops the list's load-more spinner. It is called after both successful and failed comment
	 * requests.
	 */
	private void onLoad() {
		commentListview.stopLoadMore();
	}
	
	/**
	 * Requests one page of comments for the feed, with source type "1". On success, load-more is
	 * turned on only when curPage is below totalPage. For example, with totalPage 3, page 2 leaves
	 * it on and page 3 turns it off. LOAD_TYPE_MORE adds the page to the list, and other actions
	 * replace the list and refresh the count label from totalNumber. The feed's comment count is
	 * then brought in line with the server total, and the feed is saved through
	 * FeedService.updateFeed.
	 */
	private void loadLvCommentData(String token, String communityid, int num, int numperpage,
			String sourceid, String sourcetype,final int action) {
		
		this.commentService.getComments(communityid, num+"", numperpage+"", sourceid,
				sourcetype, new DataCallbackHandler<Void, Void, MPageObject<MComment>>(){

					@Override
					public void onSuccess(MPageObject<MComment> result) {
						super.onSuccess(result);
						
						Long totalNumber = null;
						if(result != null){
							onLoad();
							
							totalNumber = result.getTotalNumber();
							totalPage = result.getTotalPage();
							
							// A page past the end adds nothing. For example, a feed with no
							// comments may report totalPage 0 while curPage is 1, and the blank
							// "no comment" view is shown.
							if(curPage > totalPage) {
								commentListview.setPullLoadEnable(false);
								resetNullView(mCommentList == null || mCommentList.size() == 0);
								return;
							}
							if (curPage == totalPage) {
								commentListview.setPullLoadEnable(false);
							}else {
								commentListview.setPullLoadEnable(true);
							}
							
							if(LOAD_TYPE_MORE != action){
								mCommentList.clear();
							}
							
							mCommentList.addAll(result.getContent());
							
							resetNullView(mCommentList == null || mCommentList.size() == 0);
							
							commentAdapter.notifyDataSetChanged();
							if(mCommentList != null && LOAD_TYPE_MORE != action){
								setCommentNum((int) totalNumber.longValue());
							}
						}
						// If the feed's stored count differs from the server total, say 4 against
						// 6, the feed's commentsNum is set to 6 before the feed is saved.
						if (null != mViewFeed) {
							Integer myViewCommentsNum = mViewFeed.getCommentsNum();
							if((null == myViewCommentsNum && null != totalNumber) || (null != myViewCommentsNum && null == totalNumber)
									|| (null != totalNumber && null != myViewCommentsNum && myViewCommentsNum.intValue() != totalNumber.intValue())){
								mViewFeed.setCommentsNum(totalNumber != null ? totalNumber.intValue() : 0);
							}
							//防止多次发送广播
							if(!broadcastTypeList.contains("comment_insert")){
								broadcastTypeList.add("comment_insert");
							}
							// A service is fetched here for the save, and the updated feed is
							// stored under the current community.
							FeedService feedService = ServiceFactory.getFeedService(mContext);
							feedService.updateFeed(mCommunityID,mViewFeed);
						}
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						onLoad();
						if (LOAD_TYPE_MORE == action) {
							curPage--;
						}
						if (isVisible()) {
							ToastUtil.showMessage(
									mContext,
									mContext.getResources().getString(
											R.string.feed_detail_server_busy));
						}
						
						// Only an empty list gets the error view with its retry button. When
						// comments are already shown, a failed load only shows the toast.
						if(mCommentList != null && mCommentList.size() == 0){
							setupNullView();
							setNotification(NOTIFICATION_WIFI);
						}

					}
			
		});

		
	}
	
	/**
	 * Resizes the footer to fill the remaining screen, then shows the blank view when there are no
	 * comments, or hides all footer states when there are.
	 */
	private void resetNullView(boolean showNo) {
		setupNullView();
		if (showNo) {
			setNotification(NOTIFICATION_NULL);
		}else {
			setNotification(NOTIFICATION_NO);
		}
	}

	/**
	 * Inflates the list footer that holds the blank, loader and error views, and routes its retry
	 * button to onClickEvent. setNotification and setupNullView need these views, so this must run
	 * before them. Without a feed the bottom bar is hidden and the favorite colours are not set.
	 * Otherwise a collStatus of 1 shows the orange "already collected" state, and anything else
	 * shows the grey default.
	 */
	private void initBottonView() {
		footer_listview = View.inflate(mContext, R.layout.footer_listview, null);
		blankView = (BlankView) footer_listview.findViewById(R.id.blankView);
		blankView.setBlankImageAndText(R.string.common_iconLeft26_share, R.string.no_comment2);
		view_loader = (RelativeLayout) footer_listview.findViewById(R.id.view_loader);
		web_error = (RelativeLayout) footer_listview.findViewById(R.id.webErrorView);
		button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
		button_try_again.setOnClickListener(this);
		commentListview.addFooterView(footer_listview);

		if(mViewFeed != null && mViewFeed != null) {
			bottom_rl.setVisibility(View.VISIBLE);
		} else {
			bottom_rl.setVisibility(View.GONE);
			return;
		}
		if (null != mViewFeed.getCollStatus()
				&& 1 == mViewFeed.getCollStatus()) {
			bottom_fav_icon.setTextColor(getResources().getColor(
					R.color.color_ff8833));
			bottom_fav_text.setTextColor(getResources().getColor(
					R.color.color_ff8833));
			bottom_fav_text.setText(mContext.getResources().getString(
					R.string.feed_detail_already_collect));
		}
		else {
			bottom_fav_icon.setTextColor(getResources().getColor(
					R.color.color_666666));
			bottom_fav_text.setTextColor(getResources().getColor(
					R.color.color_666666));
			bottom_fav_text.setText(mContext.getResources().getString(
					R.string.btn_favorite));
		}
	}
	
	 /**
	  * Shows at most one footer state at a time.
	  */
	 public void setNotification(int status) {
		blankView.setVisibility(FeedDetailFrament.NOTIFICATION_NULL == status ? View.VISIBLE
				: View.GONE);

		web_error.setVisibility(FeedDetailFrament.NOTIFICATION_WIFI == status ? View.VISIBLE
				: View.GONE);

		view_loader.setVisibility(FeedDetailFrament.NOTIFICATION_REFRESH == status ? View.VISIBLE
				: View.GONE);
	}
	
	/**
	 * Makes the footer fill the space left below the list rows. The height is the screen view
	 * height minus 44dp for the title bar, minus the bottom bar's height, minus the height the
	 * list rows already take, with a minimum of 0. Example: 1800 − 132 (44dp at density 3) − 150 −
	 * 1000 = 518px. When ScreenUtil reports 0 because nothing has been measured yet, the work
	 * waits for the next global layout, and the listener then removes itself so it runs once.
	 */
	public void setupNullView() {
		RelativeLayout contentRL = (RelativeLayout) footer_listview.findViewById(R.id.contentRL);
		final ViewGroup.LayoutParams params = contentRL.getLayoutParams();
		if(ScreenUtil.getViewHeight(mActivity) != 0){
			int height = ScreenUtil.getViewHeight(mActivity) - PhoneUtil.dip2px(mContext, 44)- bottom_rl.getHeight() - FeedViewUtils.countPullLvHeight(commentListview);
			params.height = height <=0 ? 0 : height;
			contentRL.setLayoutParams(params);
		}else{
			ViewTreeObserver vto = mActivity.getWindow().getDecorView().getViewTreeObserver();   
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
	            @Override   
	            public void onGlobalLayout() { 
	            	int height = ScreenUtil.getViewHeight(mActivity)-PhoneUtil.dip2px(mContext, 44)-bottom_rl.getHeight()-FeedViewUtils.countPullLvHeight(commentListview);
	    			params.height = height <=0 ? 0 : height;
	    			contentRL.setLayoutParams(params);
	    			mActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            }   
	        }); 
		}
	}
	
	private void initHeadView() {
		// Picks the BaseFeedView subclass for the feed's type and creates it by reflection. Every
		// class returned must declare a public constructor taking exactly (Context,
		// GlobalApplication, Integer). FEED_VIEW_DETAIL is passed as that Integer.
		Class<? extends BaseFeedView> clazz = FeedViewUtils.viewTypeWithFeed(mViewFeed).viewClass();
		try {
			Constructor<? extends BaseFeedView> constructor = 
				clazz.getConstructor(Context.class, GlobalApplication.class, Integer.class);
			headView = constructor.newInstance(mContext, mApplication, BaseFeedView.FEED_VIEW_DETAIL);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		headView.buildView();
		// Header rows are added in order: the feed view, then the operation row, then the likers
		// and readers row.
		commentListview.addHeaderView(headView);
		headView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mViewFeed != null && mViewFeed != null) {
					if("5".equals(mViewFeed.getInfoType()) 
							&& "0".equals(mViewFeed.getSubType())){
						return false;
					}
					// Long-pressing the feed offers "copy all" of its content. Feeds with info
					// type "5" and sub type "0" get no menu.
					showDialog(mViewFeed.getContent());
					
				}
				return false;
			}
		});
		
		detailOperateView = View.inflate(mContext, R.layout.footer_detail_operate, null);
		final View bottom_detail = detailOperateView.findViewById(R.id.bottom_detail);
		commentListview.addHeaderView(detailOperateView);
		
		detailPraiseView = View.inflate(mContext, R.layout.footer_detail_praise, null);
		final View detail_bottom_ll = detailPraiseView.findViewById(R.id.detail_bottom_ll);
		commentListview.addHeaderView(detailPraiseView);
		
		// findHeaderView reads views from feedBottomView, detailOperateView and detailPraiseView,
		// so both headers must be inflated first.
		findHeaderView();
		setupBottomView(mViewFeed);
		
		commentListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
		    	   
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
    	   
    	   // The floating count bar appears once the first visible row is no longer row 0, so the
    	   // counts stay in view after the header scrolls away.
    	   if(firstVisibleItem > 0) {
    		   feedBottomView.setVisibility(View.VISIBLE);
    	   }else {
    		   feedBottomView.setVisibility(View.GONE);
    	   }
				
			}
		});
		
		headView.setOnFeedDeleteListener(new BaseFeedView.OnFeedDeleteListener() {

			@Override
			public void onDelete() {
				// When the feed is deleted from its header, the operation rows and the floating
				// bar are hidden. The scroll listener is removed so the bar cannot show again.
				bottom_detail.setVisibility(View.GONE);
				detail_bottom_ll.setVisibility(View.GONE);
				feedBottomView.setVisibility(View.GONE);
				commentListview.setOnScrollListener(null);
			}
		});
		
		// Renders the header from a view model converted from the feed. The "feedrange" receiver
		// runs the same call after the visible range changes.
		headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
	}
	
	/**
	 * The floating bar and the operation header use the same view ids, so two sets of fields are
	 * kept. setCommentNum and setPraise write to both so they stay equal.
	 */
	private void findHeaderView() {
		timeline_comments_num = (TextView) feedBottomView.findViewById(R.id.timeline_comments_num);
		timeline_forward_num = (TextView) feedBottomView.findViewById(R.id.timeline_forward_num);
		praise_num = (TextView) feedBottomView.findViewById(R.id.praise_num);
		
		timeline_comments_num_head = (TextView) detailOperateView.findViewById(R.id.timeline_comments_num);
		timeline_forward_num_head = (TextView) detailOperateView.findViewById(R.id.timeline_forward_num);
		praise_num_head = (TextView) detailOperateView.findViewById(R.id.praise_num);
		read_num_head = (TextView) detailOperateView.findViewById(R.id.read_num);
		
		praise_persons_ll = (RelativeLayout)detailPraiseView.findViewById(R.id.praise_persons_ll);
		praise_persons = (TextView)detailPraiseView.findViewById(R.id.praise_persons);
		read_persons_ll=(RelativeLayout)detailPraiseView.findViewById(R.id.read_persons_ll);
		read_persons=(TextView)detailPraiseView.findViewById(R.id.read_persons);
	}
	
	/**
	 * Without a feed both header rows are hidden. Otherwise the comment, forward, like and read
	 * displays are filled from the feed.
	 */
	public void setupBottomView(MFeed feed) {
		if (feed == null) {
			detailOperateView.setVisibility(View.GONE);
			detailPraiseView.setVisibility(View.GONE);
			return;
		}
		setCommentNum(feed.getCommentsNum());
		timeline_forward_num.setText(mContext.getResources().getString(R.string.btn_forward) +  feed.getForwardNum());
		timeline_forward_num_head.setText(mContext.getResources().getString(R.string.btn_forward) +  feed.getForwardNum());
		
		setPraise(feed);
		setFeedRead(feed);
		
	}
	
	
	
	/**
	 * A null count is shown as 0. The same label, a space and the number are written to both the
	 * floating bar and the header.
	 */
	private void setCommentNum(Integer commentNum) {
		if (commentNum == null) {
			commentNum = 0;
		} 
		timeline_comments_num.setText(mContext.getResources().getString(R.string.btn_recommend) + " " + commentNum);
		timeline_comments_num_head.setText(mContext.getResources().getString(R.string.btn_recommend) + " " + commentNum);

	}
	
	private void setFeedRead(final MFeed mFeed) {
		// The mode comes from the cached "mobile.visit.show.type" setting and defaults to the
		// visit mode. In browse mode the browse count is shown. In the none mode both the count
		// and the readers row are hidden. Otherwise a readers row showing "N read" appears only
		// when the read count is above 0, and tapping it opens FeedReadActionActivity for this
		// feed.
		int visitShowType = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT);
		if(visitShowType==BaseConstant.MOBILE_SHOW_TYPE_BROWSE){
			//显示浏览数量  则加入feed_browse类型
			broadcastTypeList.add("feed_browse");
			read_num_head.setText(mContext.getResources().getString(R.string.btn_browse1) + " " + mFeed.getBrowseNum());
			read_persons_ll.setVisibility(View.GONE);
			
		}else if(visitShowType==BaseConstant.MOBILE_SHOW_TYPE_NONE){
			//不显示浏览人和浏览数
			read_num_head.setVisibility(View.GONE);
			read_persons_ll.setVisibility(View.GONE);
		}else{			
			if(mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
				read_num_head.setVisibility(View.GONE);
				read_persons_ll.setVisibility(View.VISIBLE);
				
				read_persons.setText(mFeed.getRead().getCount() + mContext.getResources().getString(R.string.feed_detail_readed));	
				read_persons_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FeedReadActionActivity.class);
						intent.putExtra("feed", mFeed);
						mContext.startActivity(intent);
					}
				});		
			}else {
				read_persons_ll.setVisibility(View.GONE);
			}
		}
				
	}
	
	private void setPraise(final MFeed mFeed) {
		// Redraws the like button, the like counts and the likers row from the feed's praise data.
		// A fresh POnClickListener for this feed is attached on every call. Counts over 99 show
		// "99+", so 100 gives "99+", and null or 0 gives "0".
		final MFeedAction praise = mFeed.getPraise();
		if (praise != null) {
			bottom_praise_ll.setOnClickListener(new POnClickListener(mFeed));
			if(praise.isOperated()) {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
				bottom_praise_text.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
				bottom_praise_text.setText(mContext.getResources().getString(R.string.feed_detail_already_praise));
			}else {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
				bottom_praise_text.setTextColor(skinManager.getColorValue(R.color.color_666666));
				bottom_praise_text.setText(mContext.getResources().getString(R.string.btn_praise));
			}
			Integer count = praise.getCount();
			if (count != null && count != 0) {

				String praise_count = "";
				if (count > 99) {
					praise_count = "99+";
				} else {
					praise_count += count;
				}

				praise_num.setText(mContext.getResources().getString(R.string.btn_praise) + " " + praise_count);
				praise_num_head.setText(mContext.getResources().getString(R.string.btn_praise) + " " + praise_count);
			}else {
				praise_num.setText(mContext.getResources().getString(R.string.btn_praise) + " 0");
				praise_num_head.setText(mContext.getResources().getString(R.string.btn_praise) + " 0");
			}
			
			final List<MActionPerson> personList = praise.getPersonList();
			if(personList != null && personList.size() > 0) {
				praise_persons_ll.setVisibility(View.VISIBLE);
				
				// Names are joined with "、", and the loop stops once the text passes 30
				// characters. For example, with 10-character names the text is 32 characters after
				// three names, so only three show. Tapping the row opens the full list. Entries
				// with no name still add a separator.
				StringBuffer buffer = new StringBuffer();
				for (int i=0; i<personList.size(); i++) {
					MActionPerson ap = personList.get(i);
					if(i != 0) {
						buffer.append("\u3001");
					}
					if(ap != null && !StringUtil.isEmpty(ap.getPersonName())) {
						buffer.append(ap.getPersonName());
					}
					if(buffer.length() > 30) {
						break;
					}
				}
				praise_persons_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtil.openPraisePersonList(mContext, mFeed.getFeedID(), praise.getCount(), personList);
					}
				});
				praise_persons.setText(buffer.toString());
			}else {
				praise_persons_ll.setVisibility(View.GONE);
			}
		}else {
			praise_persons_ll.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 *  退出时更新列表
	 */
	public void exit(){
		// Sends one "feed" broadcast with every recorded change type and the current feed. Nothing
		// is sent if no change was recorded. onDestroy calls this.
		if(!broadcastTypeList.isEmpty()){
			Intent intent = new Intent();
			intent.setAction("feed");
			intent.putExtra("type", (Serializable) broadcastTypeList);
			intent.putExtra("feed", mViewFeed);
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * The menu has one item, "copy all", which puts the plain text of the content on the
	 * clipboard. The deprecated android.text.ClipboardManager is used, hence the suppressed
	 * warning.
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(final String content) {
		List<String> temp = new ArrayList<String>();
		temp.add(mContext.getResources().getString(R.string.feed_detail_copy_all));
		showAlert(
						mContext,
						mContext.getResources().getString(R.string.btn_operation),
						temp,
						new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onDialogItemClick(int position) {
								switch (position) {
								case 0:
									ClipboardManager cmb = (ClipboardManager) mContext
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(SpannableUtil.getText(content));
									break;
								case 1:
									break;

								default:
									break;
								}
							}
						}, null);
	}
	
	/**
	 * The menu always offers copy. Delete is added as item 1 only when the current user wrote the
	 * comment or is the feed's author.
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(final MComment comment) {
		List<String> temp = new ArrayList<String>();
		temp.add(mContext.getResources().getString(R.string.btn_copy));
		if ((null != comment && mUserID.equals(comment.getAuthorID())
				|| (null != mViewFeed && (null != mViewFeed && mViewFeed.getAuthor()!= null && mUserID
						.equals(mViewFeed.getAuthor().getAuthID()))))) {
			temp.add(mContext.getResources().getString(R.string.btn_delete));
		}
		showAlert(mContext,
				mContext.getResources().getString(R.string.btn_operation),
				temp, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int position) {
						switch (position) {
						case 0: {
							ClipboardManager cmb = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(SpannableUtil.getText(comment.getMessage()));
						}
							break;
						case 1: {
							// Deleting is blocked with a login prompt unless getMISEXP returns
							// ExpStateNo. Otherwise a confirmation dialog appears first.
							if (Configuration.ExpState.ExpStateNo != Configuration
									.getMISEXP(mContext)) {
								DJToastUtil.showHintToast(mContext, mContext
										.getResources().getString(
												R.string.prompt_nologin));
								return;
							}
							showConfirmPrompt(
									mContext.getResources().getString(
											R.string.alert_title_propmpt),
									mContext.getResources().getString(
											R.string.prompt_delete_reply),
									mContext.getResources().getString(
											R.string.btn_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									},
									mContext.getResources().getString(
											R.string.btn_submit),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											commentService
													.deleteComment(
															comment.getCommentID(),
															comment.getObjID(),
															Constants.C_iCommentSourceType_Feed,
															mCommunityID,
															new DataCallbackHandler<Void, Void, Void>(
																	errorHandler) {
																@Override
																public void onSuccess(
																		Void e) {
																	super.onSuccess(e);
																	// After the server deletes the comment, it is
																	// removed from the shared list and the footer state
																	// and adapter are refreshed.
																	mCommentList
																			.remove(comment);
																	resetNullView(mCommentList == null || mCommentList.size() == 0);
																	commentAdapter
																			.notifyDataSetChanged();
																	
																	if(mViewFeed != null) {
																		// A null count counts as 0, and the label never
																		// shows less than 0. For example, a feed with 3
																		// comments shows 2 and is saved with 2.
																		int cnum = mViewFeed.getCommentsNum() == null ? 0 : mViewFeed.getCommentsNum()-1;
																		setCommentNum(cnum<0 ? 0 : cnum);
																		mViewFeed.setCommentsNum(cnum);
																		FeedService feedService = ServiceFactory.getFeedService(mContext);
																		feedService.updateFeed(mCommunityID, mViewFeed);
																	}
																	
																	if(!broadcastTypeList.contains("comment_delete")){
																		broadcastTypeList.add("comment_delete");
																	}
																}

																@Override
																public void onError(
																		AppException e) {
																	super.onError(e);
																	onLoad();
																	if (isVisible()) {
																		showShortToast(mContext
																				.getResources()
																				.getString(
																						R.string.tips_get_failed));
																	}
																}
															});
										}
									});
						}
							break;

						default:
							break;
						}
					}
				}, null);
	}
	
	public void setmCommunityID(String mCommunityID) {
		this.mCommunityID = mCommunityID;
	}
	
	@Override
	public void onStart() {
		// The sound listener is registered here and unregistered in onStop, so it is active only
		// while the fragment is started.
		mSoundManager.registerListener();
		super.onStart();
	}

	
	//状态变化后，若当前用户在点赞列表中则恢复已点赞状态
	@Override
	public void onResume() {
		// When the status read from storage changes while the page is hidden, the liked flag is
		// turned back on if the current user is in the like list. Feeds with no praise data or
		// person list are skipped.
		if(curStatus != DJCacheUtil.readStatusInt(mContext) && mViewFeed != null
				&& mViewFeed.getPraise() != null && mViewFeed.getPraise().getPersonList() != null){
			// curStatus is updated before the scan, so the check runs once per status change, not
			// on every resume.
			curStatus = DJCacheUtil.readStatusInt(mContext);
			for (MActionPerson ap : mViewFeed.getPraise().getPersonList()) {
				if (ap.getPersonID().equals(DJCacheUtil.readPersonID())) {
					mViewFeed.getPraise().setOperated(true);
					setPraise(mViewFeed);
				}
			}
		}
		super.onResume();
	}
	@Override
	public void onStop() {
		// Stops the shared DJPlayer and the sound listener when the page is no longer visible.
		DJPlayer.player().stop();
		mSoundManager.unregisterListener();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// The receiver is unregistered and cleared so a second destroy does nothing. exit() then
		// sends the collected changes.
		if ( null != commentReceiver)
		{
			mContext.unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		exit();
		super.onDestroy();
	}
	
	/**
	 * 评论发送成功后重新加载评论，可见范围变化时刷新动态
	 */
	private class CommentReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "comment" broadcast of type "message_send_success" reloads page 1 as
			// LOAD_TYPE_NEW, which replaces the list and refreshes the count. A "feedrange"
			// broadcast carries an MFeedRange in "range". Its persons replace the feed's
			// visible-range persons, so a feed and its range must be present.
			String action = intent.getAction();
			if("comment".equals(action))
			{
				String type = intent.getStringExtra("type");
				if("message_send_success".equals(type)){
					// Paging restarts here, so the next load-more asks for page 2.
					curPage = 1;
					if (null != mViewFeed) {
						FeedDetailFrament.this.loadLvCommentData(mAccessToken, mCommunityID,
								curPage, PAGESIZE, mViewFeed.getFeedID(), "1", LOAD_TYPE_NEW);
					} else {
						FeedDetailFrament.this.loadLvCommentData(mAccessToken, mCommunityID,
								curPage, PAGESIZE, feedID, "1", LOAD_TYPE_NEW);
					}
					
				}
			}
			else if("feedrange".equals(action))
			{
				MFeedRange mFeedRange = (MFeedRange)intent.getSerializableExtra("range");
				List<MActionPerson> feedRangePersons = mFeedRange.getPersons();
				StringBuilder feedRangePersonIDBuilder = new StringBuilder();
				StringBuilder feedRangePersonNameBuilder = new StringBuilder();
				for(MActionPerson actionPerson : feedRangePersons){
					feedRangePersonIDBuilder.append(actionPerson.getPersonID());
					feedRangePersonIDBuilder.append(";");
					
					feedRangePersonNameBuilder.append(actionPerson.getPersonName());
					feedRangePersonNameBuilder.append(";");
				}
				if(feedRangePersonIDBuilder.length()>0)
				{
					feedRangePersonIDBuilder.deleteCharAt(feedRangePersonIDBuilder.length() - 1);
					feedRangePersonNameBuilder.deleteCharAt(feedRangePersonNameBuilder.length() - 1);
				}
				
				mViewFeed.getRange().setPersons(feedRangePersons);
				// Re-renders the header so the new visible range is shown.
				headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
			}
			
		}
		
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils,final int platformType) {

		// Shows a progress dialog while ShareManager prepares the feed's share URL, title,
		// description and image. onPrepare and onError both hide it. For platform type 2 the
		// description is also used as the title. Other platforms get the real title.
		progressShow(mContext.getResources().getString(R.string.processing_loading), false);
		ShareManager shareManager = new ShareManager();
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mViewFeed, new ShareManager.OnShareListener() {
			
			@Override
			public void onPrepare(String url,String title,String description,Bitmap bitmap,String imageUrl) {
				progressHide();
				ShareMessage shareMessage = new ShareMessage();
				if(platformType == 2) {
					shareMessage.setTitle(description);
				} else {
					shareMessage.setTitle(title);
				}
				shareMessage.setDescription(description);
				shareMessage.setUrl(url);
				shareMessage.setImageUrl(imageUrl);
				shareUtils.shareMessage(bitmap, shareMessage);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				progressHide();
				DJToastUtil.showMessage(mContext, errorMessage);
			}
		});
	}

	/**
	 * Handles share-menu operations by code. 2 opens the report page for this feed with message
	 * type "1". 3 deletes the feed after confirmation. 4 forwards the feed. 8 opens NewActivity
	 * with isInstructions. 9 asks for confirmation, then starts UploadService with messageType 3
	 * for the feed. Other codes do nothing.
	 */
	@Override
	public void shareOperate(int operateType) {
		switch(operateType) {
		case 2:
			if(mViewFeed != null && mViewFeed != null) {
				Intent intent=new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 14);
				intent.putExtra("web_url",Configuration.getWebUrl(mContext, R.string.url_gototipoff));
				intent.putExtra("title", mContext.getResources().getString(R.string.btn_tipoff));
				TipoffParam tipoff = new TipoffParam();
				tipoff.setTipoffedMsgID(mViewFeed.getFeedID());
				tipoff.setTipoffedMsgType("1");
				intent.putExtra("tipoff", tipoff);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_informs_inexistence));
			}
			break;
		case 3:
			if (Configuration.ExpState.ExpStateNo != Configuration
					.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(
						mContext,
						mContext.getResources().getString(
								R.string.prompt_nologin));
				return;
			}
			showConfirmPrompt(
					mContext.getResources().getString(
							R.string.alert_title_propmpt),
					mContext.getResources().getString(
							R.string.prompt_feed_detail_message),
					mContext.getResources().getString(
							R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					},
					mContext.getResources().getString(
							R.string.btn_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
							progressShow(mContext.getResources().getString(R.string.processing_deleting), false);
							// On success the feed is also removed from the local cache for this
							// community before the activity finishes.
							feedService.deleteFeed(mViewFeed.getFeedID(),
									mCommunityID,
									new DataCallbackHandler<Void, Void, MError>(
											errorHandler) {
										@Override
										public void onSuccess(MError e) {
											super.onSuccess(e);
											progressHide();
											
		
											FeedService feedService = ServiceFactory.getFeedService(mContext);
											feedService.removeFeed(mCommunityID, mViewFeed.getFeedID());
											
											// The change list is replaced by "feed_delete" alone.
											// When finish() leads to onDestroy, exit() then
											// reports only the deletion.
											broadcastTypeList.clear();
											broadcastTypeList.add("feed_delete");
											mActivity.finish();
										}
		
										@Override
										public void onError(
												AppException e) {
											super.onError(e);
											progressHide();
											if (isVisible()) {
												showShortToast(mContext
														.getResources()
														.getString(
																R.string.tips_get_failed));
											}
										}
									});
						}
					});
			break;
		case 4:

			// With the im_switch setting off, forwarding goes straight to NewActivity. With it on,
			// a menu offers a post, a private chat and, only when group chat is enabled, a group
			// chat as item 2.
			if(!Configuration.isSupport(mContext, R.string.im_switch)){
				MLogger.onEvent(mContext, mCommunityID, "FeedFWD");
				Intent intent = new Intent(mContext,NewActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("feed", mViewFeed);
				intent.putExtra("mFeed", mViewFeed);

				// The "subMainPageCompanyID" argument is passed on so the forward is posted in the
				// same community context.
				String mCompanyId = getArguments().getString("subMainPageCompanyID");
				intent.putExtra("subMainPageCompanyID", mCompanyId);

				mContext.startActivity(intent);
			}else{
				List<String> temp = new ArrayList<String>();
				temp.add(mContext.getResources().getString(R.string.btn_msg));
				temp.add(mContext.getResources().getString(
						R.string.btn_private_chat));
				if (ConnectRongUtils.isGroupChatEnable(mContext)) {
					temp.add(mContext.getResources().getString(R.string.btn_group_chat));
				}
				DialogUtil.showAlert(mContext,
						mContext.getResources().getString(
								R.string.btn_operation),
								temp, mContext.getString(R.string.btn_cancel),
								new DialogUtil.OnDialogItemClickListener() {

									@Override
									public void onDialogItemClick(int position) {
										switch (position) {
										case 0:{
											MLogger.onEvent(mContext, mCommunityID, "FeedFWD");
											Intent intent = new Intent(mContext,NewActivity.class);
											intent.putExtra("from", 1);
											intent.putExtra("feed", mViewFeed);
											intent.putExtra("mFeed", mViewFeed);

											String mCompanyId =  getArguments().getString("subMainPageCompanyID");
											intent.putExtra("subMainPageCompanyID", mCompanyId);

											mContext.startActivity(intent);
										}
										break;
										case 1:{
											Intent intent = new Intent(mContext,
													ScopeOptionActivity.class);
											intent.putExtra("isPersonSupportMuti", false);
											intent.putExtra("category", 2);
											// Request code 23 brings the chosen person or group
											// back to onActivityResult.
											startActivityForResult(intent, 23);
										} 
										break;
										case 2:{
											Intent intent = new Intent(mContext,
													ScopeOptionActivity.class);
											intent.putExtra("isGroupSupportMuti", false);
											intent.putExtra("category", 3);
											startActivityForResult(intent, 23);
										}
										break;
										default:

											break;
										}
									}}, null);
			}

			break;
		case 8:
			
			Intent feedIntent = new Intent(mContext,NewActivity.class);
			feedIntent.putExtra("from", 1);
			feedIntent.putExtra("feed", mViewFeed);
			feedIntent.putExtra("mFeed", mViewFeed);
			feedIntent.putExtra("isInstructions", true);

			String mCompanyId = getArguments().getString("subMainPageCompanyID");
			feedIntent.putExtra("subMainPageCompanyID", mCompanyId);
			startActivity(feedIntent);
			
			break;
			
		case 9:
			DialogUtil.showAlert(
					getActivity(),
					getActivity().getResources().getString(R.string.message_recommend),
					getActivity().getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();							
						}
					},
					getActivity().getResources().getString(R.string.btn_share_recommend),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {						
							Intent intent = new Intent(mContext,UploadService.class);
							intent.putExtra("messageType", 3);
							intent.putExtra("mFeed", mViewFeed);
							mContext.startService(intent);
							dialog.dismiss();								
						}
					}, false);

			break;
			
		default:
			break;

		}

	}
	@Override
	public String getPageID() {
		return "FeedDetail";
	}


	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int platformType,
			JSShowOptMenuParam param) {
		
	}

	/**
	 * For request code 23 the result is a JSON map: persons for result code 2, groups for result
	 * code 3. Only the first value is used. An empty map makes toArray()[0] throw, and the outer
	 * catch prints it, so nothing is shared. If a target is found, ShareManager prepares the
	 * feed's share data. A FeedMessageContent holding feedID as its extra is then sent through
	 * RongIM after the conversation is opened. super.onActivityResult runs in every case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 23) {
				String result = null;
					if(data != null){
						result = data.getStringExtra("result");
					}

					MContactPerson resultPerson = null;
					MGroup resultGroup = null;
					switch (resultCode) {
					case 2:
					{
						if (!StringUtil.isEmpty(result)) {
							HashMap<String, MContactPerson> temp = (HashMap<String, MContactPerson>) JSONUtil
									.parseJSON(result,
											new TypeToken<HashMap<String, MContactPerson>>() {
											}.getType());
							if (temp != null && temp.values() != null) {
								resultPerson = (MContactPerson) temp.values()
										.toArray()[0];
							}
						}
					}
					break;
					case 3:
					{
						if (!StringUtil.isEmpty(result)) {
							HashMap<String, MGroup> temp = (HashMap<String, MGroup>) JSONUtil
									.parseJSON(result,
											new TypeToken<HashMap<String, MGroup>>() {
											}.getType());
	
							if (temp != null && temp.values() != null) {
								resultGroup = (MGroup) temp.values().toArray()[0];
							}
						}
					}
					break;
					default:
						break;
					}
					 if(resultGroup != null || resultPerson != null){
						 
								 final MGroup resultGroupFinal = resultGroup;
								 final MContactPerson resultPersonFinal = resultPerson;
								 
					     ShareManager shareManager = new ShareManager();
					 	   shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mViewFeed, new ShareManager.OnShareListener() {
								
								@Override
								public void onPrepare(String url,String title,String description,Bitmap bitmap,String imageUrl) {
									progressHide();
									Message message = new Message();
									FeedMessageContent content = FeedMessageContent.obtain(title, description, imageUrl);
									content.setExtra(feedID);
									message.setContent(content);
							 	   
							 	   String targetID = "";
							 	   String targetName = "";
							 	   Conversation.ConversationType conversationType = null;
									 // A group target uses its group id directly. A person's pID
									 // is converted to an IM user id, which serves as both the
									 // conversation target and the message target.
									 if(resultGroupFinal != null){
										targetID = resultGroupFinal.getgID();
										targetName = resultGroupFinal.getgName();
										conversationType = Conversation.ConversationType.GROUP;
										message.setTargetId(resultGroupFinal.getgID());
										message.setConversationType(conversationType);
									}else{
										targetID = IMUserUtil.convertPIDToIMUserID(resultPersonFinal.getpID());
										targetName = resultPersonFinal.getpName();
										conversationType = Conversation.ConversationType.PRIVATE;
										message.setTargetId(targetID);
										message.setConversationType(conversationType);
									}
									RongIM.getInstance().startConversation(mContext,
											conversationType,
											targetID,targetName);
									RongIM.getInstance().sendMessage(message, "", null, new IRongCallback.ISendMessageCallback() {
										@Override
										public void onAttached(Message message) {
										}
										@Override
										public void onSuccess(Message message) {
										}
										@Override
										public void onError(Message message, RongIMClient.ErrorCode errorCode) {
										}
									});
								}
								
								@Override
								public void onError(int errorCode, String errorMessage) {
									progressHide();
									DJToastUtil.showMessage(mContext, errorMessage);
								}
							});
					 	   }
					} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
