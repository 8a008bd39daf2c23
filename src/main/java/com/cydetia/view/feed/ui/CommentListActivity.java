/*
 * Shows the paged comments of one feed, passed in the "mFeed" extra, and lets the user reply to,
 * copy or delete them. loadLayout reads the cached token, person ID and community ID, and findView
 * builds the adapter from them, so loadLayout must run first. processLogic asks for page 1 through
 * loadLvCommentData, which fills mCommentList, the list CommentAdapter also holds. Pull-up loads
 * later pages, the hint view reloads, and a "comment" broadcast reloads after a send. Deletes and
 * comment-count corrections update mFeed, save it through the feed service and record a type in
 * broadcastTypeList, which exit sends as one "feed" broadcast from onDestroy.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.ClipboardManager;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseTopActivity{
	
	private MUListView commentListview;
	private CommentAdapter commentAdapter;
	/**
	 * The adapter holds this same instance, so it must be changed in place with clear, addAll or
	 * remove and then notifyDataSetChanged. Assigning a new list would leave the adapter showing
	 * the old one.
	 */
	private List<MComment> mCommentList;
	
	/**
	 * Copied from mFeed, so it stays null when the activity is started without an "mFeed" extra.
	 */
	private String feedID;
	private MFeed mFeed;
	private String mUserID;
	private String mCommunityID;
	private CommentService commentService;
	private String mAccessToken;
	
	private View bottom_rl;
	private View bottom_comment_text;
	
	
	/**
	 * The 1-based page that was last requested. It goes up before each load-more and comes back
	 * down if that load fails.
	 */
	private int curPage = 1;
	private SoundManager mSoundManager;
	/**
	 * Comes from the last successful response and is null until then.
	 */
	private Integer totalPage;
	/**
	 * Holds distinct change types, "comment_delete" and "comment_insert", collected during this
	 * visit for exit to broadcast.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	private HintView hint_view;
	private CommentReceiver commentReceiver;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment_list);
		
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mFeed = (MFeed)getIntent().getSerializableExtra("mFeed");
		if(mFeed != null){
			feedID = mFeed.getFeedID();
		}
		mCommentList = new ArrayList<MComment>();
		commentService = ServiceFactory.getCommentService(mContext);
		
		// The null check registers at most one receiver. "feedrange" is registered, but onReceive
		// acts only on "comment".
		if(commentReceiver == null){
			commentReceiver = new CommentReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("comment");
			intentFilter.addAction("feedrange");
			registerReceiver(commentReceiver, intentFilter);
		}
		mSoundManager = new SoundManager(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		bottom_rl = findViewById(R.id.bottom_rl);
		bottom_comment_text = findViewById(R.id.bottom_comment_text);
		hint_view = (HintView)findViewById(R.id.hint_view);
		
		commentListview = (MUListView) findViewById(R.id.mulistview);
		// processLogic turns this off again before the first request, and loadLvCommentData turns
		// it back on only while more pages remain.
		commentListview.setPullLoadEnable(true);
		// The adapter gets the same list object that loads and deletes later change.
		commentAdapter = new CommentAdapter(mContext, mCommentList,mAccessToken,mUserID,mCommunityID); 
		commentListview.setAdapter(commentAdapter);

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		bottom_comment_text.setOnClickListener(this);
		hint_view.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hint_view.setState(3);
				curPage = 1;
				// A reload starts again from page 1, and loadType 1 makes the result replace the
				// current list.
				loadLvCommentData(mAccessToken, mCommunityID, curPage,  20, feedID,  "1", 1);
			}
		});
		
		//XListView 加载更多监听
		commentListview.setXListViewListener(new MUListView.IXListViewListener() {
			//上拉加载更多
			@Override
			public void onLoadMore() {
				// Re-reads the ID from mFeed only when it is non-empty. Otherwise the earlier
				// feedID, possibly null, is sent.
				if(mFeed != null){
					if(!StringUtil.isEmpty(mFeed.getFeedID())){
						feedID = mFeed.getFeedID();
					}
				}
				// The page number is raised before the request is made. loadType 3 appends the new
				// page to the list instead of replacing it.
				loadLvCommentData(mAccessToken, mCommunityID, ++curPage,  20, feedID,  "1", 3);
			}
		});
		
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.topbar_left:
				finish();
				break;
			case R.id.bottom_comment_text:
				// Visitors that still need access get no composer. CATEGORY 0 passes only the
				// feed, while clickComment uses 1 and adds the tapped comment.
				if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
					Intent intent = new Intent(mContext,CommentActivity.class);
					intent.putExtra("CATEGORY", 0);
					intent.putExtra("mFeed", mFeed);
					startActivity(intent);
				}
				break;
			default:
				// Any other clicked view just shows the bottom bar again.
				bottom_rl.setVisibility(View.VISIBLE);
				
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			@Override
			public void longClickComment(MComment comment) {
				if(comment == null){
					return;
				}
				showDialog(comment);
			}
			@Override
			public void clickComment(MComment comment) {
				if(comment != null && mFeed != null){
					Intent intent = new Intent(mContext,CommentActivity.class);
					intent.putExtra("CATEGORY", 1);
					intent.putExtra("mFeed", mFeed);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
			}
		});
		
		commentListview.setPullLoadEnable(false);
		// The first load uses loadType 1, so the page replaces the list.
		loadLvCommentData(mAccessToken, mCommunityID, curPage,  20, feedID,  "1", 1);
		
		// The bottom bar is hidden only for infoType "13" feeds whose isCanComment is false. Other
		// feeds keep it whatever that flag says.
		if(mFeed != null && "13".equals(mFeed.getInfoType())){
			if(!mFeed.isCanComment()){
				bottom_rl.setVisibility(View.GONE);
			}
		}
		
	}

	//停止加载动画
	private void onLoad() {
		// This ends the footer animation. It is called after successful loads, failed loads and
		// failed deletes.
		commentListview.stopLoadMore();

	}
	
	@Override
	protected void onStart() {
		// The sound listener is registered here and removed in onStop, so it is only active while
		// the activity is visible.
		mSoundManager.registerListener();
		super.onStart();
	}
	@Override
	protected void onStop() {
		DJPlayer.player().stop();
		mSoundManager.unregisterListener();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		if(commentReceiver != null){
			unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		// exit runs before super.onDestroy, so the collected change types go out once as the
		// activity ends.
		exit();
		super.onDestroy();
	}
	@Override
	public String getPageID() {
		return null;
	}
	
	private void showDialog(final MComment comment){ 
		List<String> dataList = new ArrayList<String>();
		dataList.add(getResources().getString(R.string.btn_copy));
		// Delete is offered when the current user wrote the comment or wrote the feed, because &&
		// binds tighter than ||. mUserID must be non-null here.
		if(comment != null && mUserID.equals(comment.getAuthorID()) || mFeed != null && mFeed.getAuthor() != null && mUserID.equals(mFeed.getAuthor().getAuthID())){
			dataList.add(getResources().getString(R.string.btn_delete));
		}
		showAlert(mContext, getResources().getString(R.string.btn_operation), dataList, new DialogUtil.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(int position) {
				// Position 0 is always Copy. Position 1 exists only when Delete was added above.
				switch (position) {
					case 0:
						// SpannableUtil.getText turns the message into the text placed on the
						// clipboard.
						ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(SpannableUtil.getText(comment.getMessage()));
						break;
					case 1:
						// Delete continues only when the exp state equals ExpStateNo. Any other
						// state shows the not-logged-in prompt.
						if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
							DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
							return;
						}
						showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), 
								getResources().getString(R.string.prompt_delete_reply), 
								getResources().getString(R.string.btn_cancel), 
								new DialogInterface.OnClickListener() {			
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								},
								getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {			
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										hint_view.setState(3);
										commentService.deleteComment(comment.getCommentID(), comment.getObjID(), 
												Constants.C_iCommentSourceType_Feed, mCommunityID, 
												new DataCallbackHandler<Void, Void, Void>(errorHandler){
											@Override
											public void onSuccess(Void data) {
												super.onSuccess(data);
												// Removal runs only after the server confirms, and
												// it matches by MComment.equals.
												mCommentList.remove(comment);
												resetNullView(mCommentList == null || mCommentList.size() == 0);
												commentAdapter.notifyDataSetChanged();
												if(mFeed != null){
													int commentNum = 0;
													if(mFeed.getCommentsNum() != null){
														// The feed count is lowered from its current value,
														// for example 5 becomes 4, and a null count is saved
														// as 0.
														commentNum = mFeed.getCommentsNum() - 1;
													}
													mFeed.setCommentsNum(commentNum);
													ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID,mFeed);
												}
												// The contains check keeps each type in the list
												// only once, however many deletes happen.
												if(!broadcastTypeList.contains("comment_delete")){
													broadcastTypeList.add("comment_delete");
												}
											}
											@Override
											public void onError(AppException ex) {
												super.onError(ex);
												onLoad();
												showErrorToast(getResources().getString(R.string.tips_get_failed));
												resetNullView(mCommentList == null || mCommentList.size() == 0);
											}
										});
									}
								});			
						break;

					default:
						break;
				}
			}
		}, null);
	}
	
	private class CommentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("comment".equals(intent.getAction())){
				// Only the "message_send_success" type triggers a reload. Other types are ignored.
				String type = intent.getStringExtra("type");
				if("message_send_success".equals(type)){
					// A comment was just sent, so the list reloads from page 1. loadType 2 replaces
					// the list rather than appending.
					curPage =1;
					// Prefers mFeed's current ID and falls back to feedID when there is no feed.
					if(mFeed != null){
						loadLvCommentData(mAccessToken, mCommunityID, curPage,  20, mFeed.getFeedID(),  "1", 2);
					}else{
						loadLvCommentData(mAccessToken, mCommunityID, curPage,  20, feedID,  "1", 2);
					}
				} 
			} 
		}
		
	}
	
	/**
	 * loadType 3 appends the page to mCommentList. Any other value clears the list first.
	 */
	private void loadLvCommentData(final String accessToken,String communityID,int mCurPage, int pageSize, String objectID, String type,final int loadType){
 		hint_view.setState(3);
		commentService.getComments(communityID,"" + mCurPage, "" + pageSize, objectID, type, new DataCallbackHandler<Void, Void, MPageObject<MComment>>(errorHandler){
			
			@Override
			public void onSuccess(MPageObject<MComment> data) {
				super.onSuccess(data);
				Long totalNumber = null;
				if(data != null){
					totalNumber = data.getTotalNumber();
					totalPage = data.getTotalPage();
					// If the requested page is past the last one, the list is left as is and the
					// method returns before the comment-count check. For example, a load-more to
					// page 4 of 3 adds nothing.
					if(curPage >totalPage){
						commentListview.setPullLoadEnable(false);
						resetNullView(mCommentList == null || mCommentList.size() == 0);
						return;
					}else{
						// For example, on page 2 of 3 load-more stays on, and on page 3 of 3 it is
						// turned off.
						if(curPage == totalPage){
							commentListview.setPullLoadEnable(false);
						}
						else{
							commentListview.setPullLoadEnable(true);
						}
					}
					if(3 !=loadType){
						mCommentList.clear();
					}  
					// With loadType 3 the page is appended. With loadType 1 or 2 the list was
					// cleared first, so the list holds only this page.
					mCommentList.addAll(data.getContent());
					resetNullView(mCommentList == null || mCommentList.size() == 0);
					commentAdapter.notifyDataSetChanged();
				}
				
				//动态评论数服务器返回
				if(mFeed != null){
					// Syncs the feed's stored count to the server's totalNumber when they differ
					// or when just one is null. For example, a stored 3 against a server 5 becomes
					// 5. A null response makes totalNumber null, so a stored 3 becomes 0.
					Integer commentNum = mFeed.getCommentsNum();
					if((commentNum == null && totalNumber != null) || (commentNum != null && totalNumber == null) 
							|| (totalNumber != null && commentNum != null && commentNum != totalNumber.intValue())){
						// A missing totalNumber is saved as 0.
						int fTotalNumber = totalNumber == null ? 0 : totalNumber.intValue();
						mFeed.setCommentsNum(fTotalNumber);
						ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID,mFeed);
						if(!broadcastTypeList.contains("comment_insert")){
							broadcastTypeList.add("comment_insert");
						}
					}
				}
				
				onLoad();
				resetNullView(mCommentList == null || mCommentList.size() == 0);
			}
			@Override
			public void onError(AppException ex) { 
				super.onError(ex);
				onLoad();
				// Only load-more raised curPage, so only that path undoes it. For example, page 2
				// goes to 3, the request fails, and curPage returns to 2 so the next pull asks for
				// 3 again.
				if(3 == loadType){
					curPage--;
				}
				hint_view.setState(2);
			}
		});
	}
    /**
     * 广播通知
     */
    public void exit() {
       	// Nothing is sent when no change was recorded. The type list is sent as a Serializable
       	// extra together with the updated feed.
       	if (!broadcastTypeList.isEmpty()) {
       		Intent intent = new Intent();
       		intent.setAction("feed");
       		intent.putExtra("type", (Serializable)broadcastTypeList);
       		intent.putExtra("feed", mFeed);
       		mContext.sendBroadcast(intent);
		}
    }
    
    /**
     * 空页面处理
     * @param isNullView
     */
    private void resetNullView(boolean isNullView){
    	// An empty list shows the hint view in state 1, and a non-empty list hides it.
    	if(isNullView){
    		hint_view.setVisibility(View.VISIBLE);
    		hint_view.setState(1);
    	}else{
    		hint_view.setVisibility(View.GONE);
    	}
    }
}
