/*
 * Shows a group's space: a header with the group's name, owner, creation date and avatar, followed
 * by four tabs (members, shared feeds, public messages, group info) whose rows fill one
 * pull-to-refresh list. processLogic builds the list headers and calls loadGroup. The group
 * response decides which tabs are shown and, for the two user status values it checks, starts the
 * first feed page through loadLvGroupData. Tab clicks swap the list adapter and either reuse rows
 * already loaded or fetch page 1, while curPage, mCategory, totalPage and lastTime are shared by
 * every tab and every callback. A broadcast receiver keeps loaded feeds in step with deletes,
 * other feed updates and new comments, and onDestroy reports group changes with a broadcast.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.app.ui.GroupMembersOnlineSearchActivity;
import com.cydetia.view.contact.adapter.GroupInfoAdapter;
import com.cydetia.view.contact.adapter.GroupMessageAdapter;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.RecCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one group; loadLayout, findView, setListener and processLogic override the
 * BaseTopActivity hooks, and processLogic needs the views that findView looks up.
 */
public class GroupActivity extends BaseTopActivity {

	/**
	 * that_nav_view is the pinned tab bar from the activity layout, shown over the list by the
	 * scroll listener; mHeadMessage and mHeadNav are list headers built in initHead.
	 */
	private View mHeadMessage, mHeadNav, that_nav_view;

	private RelativeLayout group_rl, searchRL;

	private CircleWithCirqueImageView group_userhead;

	private TextView group_username, group_master, group_created;

	/**
	 * Each tab exists twice, head_nav_* inside the list header and that_nav_* in the pinned bar,
	 * and every selection or visibility change is applied to both so they stay identical.
	 */
	private TabItemView head_nav_members_ll, head_nav_share_ll, head_nav_public_ll,
			head_nav_info_ll, that_nav_share_ll, that_nav_members_ll, that_nav_public_ll,
			that_nav_info_ll;

	private MListView group_lv;

	/**
	 * The four row lists are created once in initData and afterwards only cleared or appended to,
	 * never reassigned, so the adapters built around them keep showing the current rows.
	 */
	private ArrayList<MGroupMessage> mGroupMessageList;

	private GroupMessageAdapter mGroupMessageAdapter;

	private ArrayList<MGroupPerson> mMembersList;

	private GroupUserAdapter mMembersAdapter;

	private List<MViewFeed> mFeedList;

	private FeedAdapter mFeedAdapter;

	private ArrayList<MGroup> mGroupInfoList;

	private GroupInfoAdapter mInfoAdapter;

	private MGroup mGroup;

	/**
	 * Group ID from the intent, used wherever mGroup is null, and by loadGroup() when mGroup's ID
	 * is blank.
	 */
	private String mGroupID;

	/**
	 * Page counter shared by all four tabs: set to 1 on refresh, recomputed from the row count on
	 * each tab switch, incremented by load-more, and read by every page response to decide whether
	 * more pages exist.
	 */
	private int curPage;

	private GroupService groupService;

	private FeedService feedService;

	/**
	 * Query time returned with the first feed page (action 1); later feed pages send it back, and
	 * it is stored with the group summary in the portal group provider.
	 */
	private String lastTime = null;

	private RelativeLayout rl_write_feed;

	private RecCircleView write_feed;

	/**
	 * Totals from the latest page response of whichever tab made it; totalPage is compared with
	 * curPage to switch load-more on or off.
	 */
	private Long totalNumber;

	private Integer totalPage;

	private MessageReceiver messageReceiver;

	/**
	 * True while the pinned tab bar is visible, so the scroll listener changes visibility only
	 * when the threshold is crossed.
	 */
	private boolean isThatVisable;

	/**
	 * Search header placed above the members list only; built by initSearchHeader and added or
	 * removed in switchCategory.
	 */
	private View headView;
	/**
	 * Token, person ID and community ID read from the local cache in initData and passed to the
	 * adapters and requests.
	 */
	private String mAccessToken, mUserID, mCommunityID;

	/**
	 * Selected tab: 0 members, 1 shared feeds, 2 public messages, 3 group info. Feed and message
	 * responses are dropped if this changed while their request was running.
	 */
	private int mCategory;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();

		// mGroup takes precedence over mGroupID wherever an ID is needed. Starting at page 1 on
		// tab 1 matches the feed tab that loadGroup opens for the member statuses it checks.
		mGroup = (MGroup) intent.getSerializableExtra("group");

		mGroupID = (String) intent.getSerializableExtra("groupID");

		curPage = 1;

		mCategory = 1;

		mAccessToken = DJCacheUtil.readToken();

		mUserID = DJCacheUtil.readPersonID();

		mCommunityID = DJCacheUtil.readCommunityID();

		groupService = ServiceFactory.getGroupService(mContext);

		feedService = ServiceFactory.getFeedService(mContext);

		mMembersList = new ArrayList<MGroupPerson>();

		mFeedList = new ArrayList<MViewFeed>();

		mGroupMessageList = new ArrayList<MGroupMessage>();

		mGroupInfoList = new ArrayList<MGroup>();

		mMembersAdapter = new GroupUserAdapter(mContext, mAccessToken, mUserID, mCommunityID, mMembersList);

		mGroupMessageAdapter = new GroupMessageAdapter(mContext, mAccessToken, mCommunityID, mGroupMessageList);

		// mInfoAdapter also records a broadcast type that onDestroy reads and sends out.
		mInfoAdapter = new GroupInfoAdapter(this, mCommunityID, mGroupInfoList, errorHandler);

		mFeedAdapter = new FeedAdapter(mApplication, mContext, mFeedList, BaseFeedView.FEED_VIEW_GROUP);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);

		topbarView.setRightIC(ResourceUtils.getIconCode(mContext, "icon_feed_create"));

		// The right topbar icon starts hidden; in this class only showAllMessage makes it visible
		// again.
		topbarView.setRightICVisibility(View.GONE);

		topbarView.setTitle(R.string.title_group_space);
		group_lv = (MListView) findViewById(R.id.group_lv);
		// Load-more stays off until a page response or a tab switch enables it.
		group_lv.setPullLoadEnable(false);
		group_lv.setRefreshTimeVisiable(false);
		that_nav_view = (View) findViewById(R.id.that_nav_view);

		that_nav_members_ll = (TabItemView) findViewById(R.id.group_members_ll);

		that_nav_share_ll = (TabItemView) findViewById(R.id.group_nav_share_ll);

		that_nav_public_ll = (TabItemView) findViewById(R.id.group_nav_public_ll);

		that_nav_info_ll = (TabItemView) findViewById(R.id.group_nav_info_ll);

		write_feed = (RecCircleView) findViewById(R.id.writeFeed);

		rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);

		write_feed.setCirclePaintColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
	}

	/**
	 * Inflates the header that opens online member search; it is not added to the list here,
	 * switchCategory does that when the members tab is selected.
	 */
	public void initSearchHeader() {
		headView = View.inflate(mContext, R.layout.header_all_group, null);

		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		
		((TextView)headView.findViewById(R.id.tv_search_range)).setText(mContext.getResources().getString(R.string.hint_search_group_member));
	
		searchRL.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		// Only the pinned tab copies are wired here; the in-list copies are wired in initHead, and
		// the topbar right button gets its listener once loadGroup or showAllMessage allows it.
		topbarView.setLeftClickListener(this);

		that_nav_members_ll.setOnClickListener(this);

		that_nav_share_ll.setOnClickListener(this);

		that_nav_public_ll.setOnClickListener(this);

		that_nav_info_ll.setOnClickListener(this);

		write_feed.setOnClickListener(this);

		// Shows the pinned tab bar once position 2 or later is the first visible item and hides it
		// below that. The flag limits visibility calls to one per crossing: scrolling from
		// position 1 to 3 shows it once, and further scrolling down changes nothing.
		group_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isThatVisable && firstVisibleItem >= 2) {
					that_nav_view.setVisibility(View.VISIBLE);
					isThatVisable = true;
				} else if (isThatVisable && firstVisibleItem < 2) {
					that_nav_view.setVisibility(View.INVISIBLE);
					isThatVisable = false;
				}
			}
		});

		group_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh returns to page 1 of the feed tab and empties every tab's rows,
				// so each tab fetches page 1 again when next opened. The tab is reselected
				// visually here, while loadGroup's response sets the adapter and loads the feed.
				curPage = 1;
				mCategory = 1;

				mMembersList.clear();
				mFeedList.clear();
				mGroupMessageList.clear();
				mGroupInfoList.clear();

				mMembersAdapter.notifyDataSetChanged();
				mGroupMessageAdapter.notifyDataSetChanged();
				mInfoAdapter.notifyDataSetChanged();
				mFeedAdapter.notifyDataSetChanged();

				switchCategory(R.id.group_nav_share_ll);

				group_lv.setPullLoadEnable(false);

				loadGroup();

				// The default image shows until ImageLoader loads the group avatar URL again;
				// AvatarUtil.deleteGroupAvatar for the same ID is called first.
				group_userhead.setImageResource(R.drawable.group_head_def_big);

				if (mGroup != null && !StringUtil.isEmpty(mGroup.getgID())) {
					AvatarUtil.deleteGroupAvatar(mContext, mGroup.getgID());
					ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "2"), group_userhead);
				}
			}

			@Override
			public void onLoadMore() {
				// curPage is incremented before the request. The response handlers compare it
				// against totalPage to decide whether loading more stays enabled. lastTime keeps
				// later feed pages anchored to the first page's query time, and they take the
				// first page's feed filter.
				loadLvGroupData(mCategory, mAccessToken, ++curPage, 20, "1,3,5,11,13", (mGroup != null ? mGroup.getgID() : mGroupID), mCommunityID, lastTime, 3);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		// Each tab case returns at once if that tab is already selected, so repeated taps neither
		// reload nor reset paging.
		switch (v.getId()) {
		case R.id.group_members_ll:
			if (mCategory == 0) {
				return;
			}
			mCategory = 0;

			group_lv.setAdapter(mMembersAdapter);

			// Loaded rows are reused: a count that is a multiple of 20 means the last page was
			// full, so load-more is enabled. With 40 rows curPage becomes 3; with 35, load-more is
			// off and curPage becomes 2. An empty list fetches page 1 with action 1.
			if (mMembersList != null && mMembersList.size() > 0) {
				if (mMembersList.size() % 20 == 0) {
					group_lv.setPullLoadEnable(true);
				} else {
					group_lv.setPullLoadEnable(false);
				}
				curPage = mMembersList.size() / 20 + 1;
			} else {
				curPage = 1;

				group_lv.setPullLoadEnable(false);

				// Members and public messages send no feed filter and no query time.
				loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", (mGroup != null ? mGroup.getgID() : mGroupID), mCommunityID, "",
						1);
			}

			switchCategory(v.getId());

			break;
		case R.id.group_nav_share_ll:
			if (mCategory == 1) {
				return;
			}

			mCategory = 1;

			group_lv.setAdapter(mFeedAdapter);

			if (mFeedList != null && mFeedList.size() > 0) {
				if (mFeedList.size() % 20 == 0) {
					group_lv.setPullLoadEnable(true);
				} else {
					group_lv.setPullLoadEnable(false);
				}
				curPage = mFeedList.size() / 20 + 1;
			} else {
				curPage = 1;

				group_lv.setPullLoadEnable(false);

				// A fresh feed fetch sends the '1,3,5,11,13' filter and an empty query time, and
				// being action 1 its response records a new lastTime.
				loadLvGroupData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13",
						(mGroup != null ? mGroup.getgID() : mGroupID), mCommunityID, "", 1);
			}

			switchCategory(v.getId());

			break;
		case R.id.group_nav_public_ll:
			if (mCategory == 2) {
				return;
			}

			mCategory = 2;

			group_lv.setAdapter(mGroupMessageAdapter);

			if (mGroupMessageList != null && mGroupMessageList.size() > 0) {
				if (mGroupMessageList.size() % 20 == 0) {
					group_lv.setPullLoadEnable(true);
				} else {
					group_lv.setPullLoadEnable(false);
				}
				curPage = mGroupMessageList.size() / 20 + 1;
			} else {
				curPage = 1;

				group_lv.setPullLoadEnable(false);

				loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", (mGroup != null ? mGroup.getgID() : mGroupID), mCommunityID, "",
						1);
			}

			switchCategory(v.getId());

			break;
		case R.id.group_nav_info_ll:
			if (mCategory == 3) {
				return;
			}

			mCategory = 3;

			// Group info is never paged and nothing is fetched here; mGroupInfoList holds the
			// single group placed there by loadGroup, so with that one row curPage becomes 1.
			group_lv.setAdapter(mInfoAdapter);

			group_lv.setPullLoadEnable(false);

			if (mGroupInfoList != null && mGroupInfoList.size() > 0) {

				curPage = mGroupInfoList.size() / 20 + 1;
			}
			switchCategory(v.getId());

			break;
		case R.id.topbar_right:
		case R.id.writeFeed:// 发表说说
			// The topbar right button and the floating write button both pass the loaded mGroup to
			// IntentUtil.atGroup.
			IntentUtil.atGroup(mContext, mGroup);
			break;
		case R.id.topbar_left:
			// The back key in onKeyDown sets the same result code 4098, so both exits report the
			// same result to the caller.
			setResult(4098);
			finish();
			break;
		case R.id.searchRL:
			Intent intent = new Intent(mContext, GroupMembersOnlineSearchActivity.class);// 在线成员搜索
			// The search screen receives the ID under the key 'mGroupID', taken from mGroup when
			// it is set and otherwise from the intent.
			intent.putExtra("mGroupID", (mGroup != null ? mGroup.getgID() : mGroupID));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// initHead must run first, because loadGroup's response writes into the header views it
		// creates; initHead in turn needs group_lv from findView.
		initHead();

		group_lv.setPullLoadEnable(false);

		loadGroup();

		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");

		// From API 33 on the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps do not reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	/**
	 * Fetches one group with getUserGroups and rebuilds the header and the tab set from it; on
	 * error only a toast is shown and the refresh indicators stop.
	 */
	private void loadGroup(String groupId) {
		groupService.getUserGroups(groupId, mCommunityID, new DataCallbackHandler<Void, Void, MGroup>() {
			@Override
			public void onSuccess(MGroup data) {
				super.onSuccess(data);

				if(data != null) {
					mGroup = data;

					// Status 32 closes the screen through a non-cancellable alert. The return
					// skips every header and tab update; the refresh indicator still stops.
					if (mGroup.getStatus() != null && mGroup.getStatus() == 32) {
						onLoad();
						// 组已关闭，提示后退出
						DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt), 
								getResources().getString(R.string.text_group_closed), getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();								
							}
						}, null, null, false);
						return;
					}

					// The info tab shows exactly this one group, replaced on every successful
					// load.
					mGroupInfoList.clear();
					mGroupInfoList.add(mGroup);

					if (!StringUtil.isEmpty(mGroup.getgName())) {
						group_username.setText(mGroup.getgName());
					}

					if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
						group_master.setText(getResources().getString(R.string.group_master) + mGroup.getOwnerName());
					}

					if (!StringUtil.isEmpty(mGroup.getCreateTime())) {
						// Only the text before the first space of the creation time is shown, so
						// 'A B' becomes 'A'.
						group_created.setText(getResources().getString(R.string.group_creation_time) + mGroup.getCreateTime().split(" ")[0]);
					}

					group_userhead.setImageResource(R.drawable.group_head_def_big);

					if (!StringUtil.isEmpty(mGroup.getgID())) {
						AvatarUtil.deleteGroupAvatar(mContext, mGroup.getgID());
						ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "2"), group_userhead);
					}

					if (mGroup.getPersonNum() != null) {
						// With a person number of 12 the members tab on both copies reads the
						// members title followed by '(12)', and their detail views are hidden.
						head_nav_members_ll.setTitle(mContext.getResources().getString(R.string.title_group_members) + "("
								+ mGroup.getPersonNum() + ")");
						that_nav_members_ll.setTitle(mContext.getResources().getString(R.string.title_group_members) + "("
								+ mGroup.getPersonNum() + ")");
						head_nav_members_ll.getDetailView().setVisibility(View.GONE);
						that_nav_members_ll.getDetailView().setVisibility(View.GONE);
					}

					// 加入组展示，未加入组隐藏
					if (mGroup.getUserStatus() != null && (mGroup.getUserStatus() == 1009 || mGroup.getUserStatus() == 1010)) {

						// For user status 1009 or 1010 the share and public tabs, the write button
						// and the topbar right listener are enabled, and the feed tab opens with
						// page curPage and action 1. Any other status, null included, leaves only
						// members and info reachable and opens the info tab without fetching.
						that_nav_share_ll.setVisibility(View.VISIBLE);

						that_nav_public_ll.setVisibility(View.VISIBLE);

						head_nav_share_ll.setVisibility(View.VISIBLE);

						head_nav_public_ll.setVisibility(View.VISIBLE);

						rl_write_feed.setVisibility(View.VISIBLE);

						topbarView.setRightClickListener(GroupActivity.this);

						switchCategory(R.id.group_nav_share_ll);

						mCategory = 1;

						group_lv.setAdapter(mFeedAdapter);

						loadLvGroupData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13",
								mGroup.getgID(), mCommunityID, "", 1);

					} else {
						that_nav_share_ll.setVisibility(View.GONE);

						that_nav_public_ll.setVisibility(View.GONE);

						head_nav_share_ll.setVisibility(View.GONE);

						head_nav_public_ll.setVisibility(View.GONE);

						rl_write_feed.setVisibility(View.GONE);

						switchCategory(R.id.group_nav_info_ll);

						mCategory = 3;

						group_lv.setAdapter(mInfoAdapter);
					}

					// Runs in both branches so the info tab shows the group just stored in
					// mGroupInfoList.
					mInfoAdapter.notifyDataSetChanged();
				}

				// Also reached when data is null, so a refresh with an empty response still ends
				// its indicator.
				onLoad();
			}
			@Override
			public void onError(AppException exce) {
				super.onError(exce);
				
				showErrorToast(getResources().getString(R.string.tips_get_failed));
				
				onLoad();
			}
		});
	}

	/**
	 * Fetches one page for the given tab and appends it to that tab's list. Action 1 marks a
	 * first-page load and action 3 a load-more; only action 3 shows the no-more-data toast and
	 * rolls curPage back on failure. Load-more follows the shared curPage against the response's
	 * totalPage: with totalPage 3, curPage 2 enables it, while 3 or 4 disables it.
	 */
	private void loadLvGroupData(int category, String accessToken, final int pageNum, final int pageSize,
			String showMore, String groupID, String communityID, String queryTime, final int action) {
		switch (category) {
		case 0:
			groupService.getGroupMembers(pageNum, pageSize, groupID, communityID, new DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>() {
				@Override
				public void onSuccess(MPageObject<MGroupPerson> data) {
					super.onSuccess(data);

					// Members rows are appended even when curPage is past totalPage, and this
					// response is applied whatever tab is current.
					if(data != null) {
						totalNumber = data.getTotalNumber();
						totalPage = data.getTotalPage();

						if (curPage > totalPage) {
							if(action == 3) {
								showShortToast(getResources().getString(R.string.text_no_more_data));
							}
							
							group_lv.setPullLoadEnable(false);
						} else if (curPage == totalPage) {
							group_lv.setPullLoadEnable(false);
						} else {
							group_lv.setPullLoadEnable(true);
						}

						mMembersList.addAll(data.getContent());

						mMembersAdapter.notifyDataSetChanged();
						
						onLoad();
						
						resetNullNotification(mMembersList);
					}
				}
				@Override
				public void onError(AppException exce) {
					super.onError(exce);
					// The rollback applies only while curPage still equals the requested page, so
					// a refresh or tab switch that reset curPage meanwhile is kept; a failed
					// load-more of page 3 puts curPage back to 2.
					if (action == 3 && curPage == pageNum) {
						curPage--;
					}
					
					onLoad();
					
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		case 1:
			feedService.getGroupFeed(communityID, "" + pageNum, "" + pageSize, showMore, queryTime, 
					groupID, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
				@Override
				public void onSuccess(MPageObject<MFeed> data) {
					super.onSuccess(data);
					
					// Dropped if another tab was selected while the request ran, so feed rows
					// never change under a different adapter.
					if(mCategory != 1) {
						return;
					}

					if (data != null) {

						totalNumber = data.getTotalNumber();
						totalPage = data.getTotalPage();

						if (curPage > totalPage) {
							group_lv.setPullLoadEnable(false);

							if(action == 3) {
								showShortToast(getResources().getString(R.string.text_no_more_data));
							}
						} else if (curPage == totalPage) {

							group_lv.setPullLoadEnable(false);

						} else {
							group_lv.setPullLoadEnable(true);

						}
						// A first-page load replaces the feed rows instead of appending, so a
						// reload does not duplicate posts.
						if (action == 1) {
							mFeedList.clear();
						}
						mFeedList.addAll(ObjUtil.convertFeedToViewFeed(data.getContent()));
						mFeedAdapter.notifyDataSetChanged();
						
						resetNullNotification(mFeedList);
						
						onLoad();
						
						// 最新贴子
						if(action == 1) {
							// The first page fixes lastTime. The 'topic' broadcast and the
							// provider update then describe the newest post: its author name and a
							// summary chosen by view type (plain text for Default and NB, the JSON
							// title for BB, the rich-text title for P); other view types give an
							// empty summary.
							lastTime = data.getQueryTime();

							// 组圈通知发生变化
							Intent intent  = new Intent();
							intent.setAction("topic");
							intent.putExtra("type", "topic_unread");
							mContext.sendBroadcast(intent);

							String managerName = "";
							String content = "";
							if (mFeedList != null && mFeedList.size() > 0 && mFeedList.get(0).getFeed() != null) {
								MFeed feed = mFeedList.get(0).getFeed();
								if (feed.getAuthor() != null && feed.getAuthor().getAuthName() != null) {
									managerName = feed.getAuthor().getAuthName();
								}
								ViewType vt = FeedViewUtils.viewTypeWithFeed(feed);

								if (vt == ViewType.ViewTypeDefault || vt == ViewType.ViewTypeNB) {
									content = SpannableUtil.getText(feed.getContent(), true);
								} else if (vt == ViewType.ViewTypeBB) {
									FeedContent feedContent = JSONUtil.parseJSON(feed.getContent(), FeedContent.class); 
									if(!StringUtil.isEmpty(feedContent.title)) {
										content = feedContent.title;
									}
								}	else if (vt == ViewType.ViewTypeP) {
									// 文章
									MFeedRichText richContent = feed.getText();
									if(richContent != null && !StringUtil.isEmpty(richContent.getTitle())) {
										content = richContent.getTitle();
									}
								}
							}

							// The provider receives the cached community ID, this group ID,
							// lastTime, 0 and the summary; the delete path in MessageReceiver
							// passes null where this passes 0.
							ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(),
									groupID, lastTime, 0, managerName, content);
						}
					} 
				}
				@Override
				public void onError(AppException exce) {
					super.onError(exce);
					if (action == 3 && curPage == pageNum) {
						curPage--;
					}
					
					onLoad();
					
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		case 2:
			groupService.getGroupMessage(pageNum, pageSize, groupID, communityID, new DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>>() {
				@Override
				public void onSuccess(MPageObject<MGroupMessage> data) {
					super.onSuccess(data);
					
					if(mCategory != 2) {
						return;
					}

					if (data != null) {

						totalNumber = data.getTotalNumber();
						totalPage = data.getTotalPage();

						// Past the last page the message rows stay unchanged and the method
						// returns early, after stopping the indicators and resetting the
						// empty-state view.
						if (curPage > totalPage) {
							onLoad();

							group_lv.setPullLoadEnable(false);

							if(action == 3) {
								showShortToast(getResources().getString(R.string.text_no_more_data));
							}

							resetNullNotification(mGroupMessageList);
							return;
						} else if (curPage == totalPage) {

							group_lv.setPullLoadEnable(false);

						} else {
							group_lv.setPullLoadEnable(true);

						}

						mGroupMessageList.addAll(data.getContent());

						mGroupMessageAdapter.notifyDataSetChanged();
						
						resetNullNotification(mGroupMessageList);

						onLoad();
					}
				}
				@Override
				public void onError(AppException exce) {
					super.onError(exce);
					if (action == 3 && curPage == pageNum) {
						curPage--;
					}
					
					onLoad();
					
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Stops both the load-more and refresh indicators; the response handlers call it once a
	 * request ends so neither spinner keeps running.
	 */
	private void onLoad() {
		group_lv.stopLoadMore();

		group_lv.stopRefresh();
	}

	/**
	 * Adds three list headers in this order: the group info block, the in-list tab bar, and a
	 * layout holding blankView. The holder's touch listener returns true, so touches on it are
	 * consumed there.
	 */
	private void initHead() {
		mHeadMessage = View.inflate(mContext, R.layout.view_group_head_message, null);
		group_rl = (RelativeLayout) mHeadMessage.findViewById(R.id.group_rl);
		group_userhead = (CircleWithCirqueImageView) mHeadMessage.findViewById(R.id.group_userhead);
		group_username = (TextView) mHeadMessage.findViewById(R.id.group_username);
		group_master = (TextView) mHeadMessage.findViewById(R.id.group_master);
		group_created = (TextView) mHeadMessage.findViewById(R.id.group_created);

		mHeadNav = View.inflate(mContext, R.layout.view_group_nav, null);
		head_nav_members_ll = (TabItemView) mHeadNav.findViewById(R.id.group_members_ll);
		head_nav_share_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_share_ll);
		head_nav_public_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_public_ll);

		head_nav_info_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_info_ll);
		head_nav_members_ll.setOnClickListener(this);
		head_nav_share_ll.setOnClickListener(this);
		head_nav_public_ll.setOnClickListener(this);
		head_nav_info_ll.setOnClickListener(this);
		group_lv.addHeaderView(mHeadMessage);
		group_lv.addHeaderView(mHeadNav);

		LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
		blankView = new BlankView(mContext);
		blankView.setVisibility(View.GONE);
		blankView.setPadding(0, 50, 0, 50);
		layout.addView(blankView);
		group_lv.addHeaderView(layout);
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		
		// The search header is only built here; switchCategory adds it to the list.
		initSearchHeader();
	}

	/**
	 * Updates the selected state on both tab copies and sets blankView's empty-state image and
	 * text for the chosen tab, leaving it hidden. Only the members tab keeps the search header in
	 * the list, any other ID removes it, and neither mCategory nor the adapter changes here;
	 * callers set those.
	 */
	private void switchCategory(int categoryID) {
		if (headView != null) {
			if (categoryID == R.id.group_members_ll) {
				group_lv.addHeaderView(headView);
			} else {
				group_lv.removeHeaderView(headView);
			}
		}
		head_nav_members_ll.setSelected(categoryID == R.id.group_members_ll);
		that_nav_members_ll.setSelected(categoryID == R.id.group_members_ll);

		head_nav_share_ll.setSelected(categoryID == R.id.group_nav_share_ll);
		that_nav_share_ll.setSelected(categoryID == R.id.group_nav_share_ll);

		head_nav_public_ll.setSelected(categoryID == R.id.group_nav_public_ll);
		that_nav_public_ll.setSelected(categoryID == R.id.group_nav_public_ll);

		head_nav_info_ll.setSelected(categoryID == R.id.group_nav_info_ll);
		that_nav_info_ll.setSelected(categoryID == R.id.group_nav_info_ll);

		blankView.setVisibility(View.GONE);

		switch (categoryID) {
		case R.id.group_nav_share_ll:
			blankView.setBlankImageAndText(R.string.icon_feed_empty,R.string.no_message);
			break;

		case R.id.group_members_ll:
			blankView.setBlankImageAndText(R.string.icon_person, R.string.no_person);
			break;

		case R.id.group_nav_public_ll:
			blankView.setBlankImageAndText(R.string.common_iconLeft26_onlineClass, R.string.no_public);
			break;

		case R.id.group_nav_info_ll:
			blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group_info);
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshTheme() {
		// The group ID parsed as a number, modulo 3, is the third argument to
		// skinManager.setSpace; an ID of 17 gives 2.
		skinManager.setSpace(group_rl, group_userhead, (int) (NumberParser.parserLongString((mGroup != null )? mGroup.getgID() : mGroupID) % 3));
		
		super.refreshTheme();
	}

	/**
	 * Shows or hides the share and public tabs together with the topbar right icon; hiding also
	 * clears the icon's click listener.
	 */
	public void showAllMessage(boolean isShow) {
		if (isShow) {
			that_nav_share_ll.setVisibility(View.VISIBLE);

			that_nav_public_ll.setVisibility(View.VISIBLE);

			head_nav_share_ll.setVisibility(View.VISIBLE);

			head_nav_public_ll.setVisibility(View.VISIBLE);

			topbarView.setRightICVisibility(View.VISIBLE);

			topbarView.setRightClickListener(GroupActivity.this);

		} else {
			that_nav_share_ll.setVisibility(View.GONE);

			that_nav_public_ll.setVisibility(View.GONE);

			head_nav_share_ll.setVisibility(View.GONE);

			head_nav_public_ll.setVisibility(View.GONE);

			topbarView.setRightICVisibility(View.GONE);

			topbarView.setRightClickListener(null);
		}
	}

	/**
	 * The receiver is unregistered before the base class is destroyed. If mInfoAdapter recorded a
	 * broadcast type, a 'group' broadcast carries that type and the current mGroup.
	 */
	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);

			messageReceiver = null;
		}
		
		String type = mInfoAdapter.getBroadcastType();
		if(type != null) {
			Intent intent  = new Intent();
			intent.setAction("group");
			intent.putExtra("type", type);
			intent.putExtra("group", mGroup);
			mContext.sendBroadcast(intent);
		}

		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with result 4098 like the topbar back button, and the event still goes
			// on to super.onKeyDown.
			setResult(4098);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies changes made elsewhere to the loaded feed rows; rows of the other tabs are not
	 * touched.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("feed".equals(action)) {
				final MFeed result = (MFeed)intent.getSerializableExtra("feed");
				List<String> types = (List<String>)intent.getSerializableExtra("type");

				if(types != null && result != null) {
					// A 'feed_delete' type removes the post and, if it was found, recomputes the
					// newest-post summary the same way loadLvGroupData does after a first page.
					if (types.contains("feed_delete")) {
						boolean status = FeedUtil.deleteFeed(result.getFeedID(), mFeedList);
						if(status) {
							mFeedAdapter.notifyDataSetChanged();
							resetNullNotification(mFeedList);
							
							// 组圈通知发生变化
							String managerName = "";
							String content = "";
							if (mFeedList != null && mFeedList.size() > 0 && mFeedList.get(0).getFeed() != null) {
								MFeed feed = mFeedList.get(0).getFeed();
								if (feed.getAuthor() != null && feed.getAuthor().getAuthName() != null) {
									managerName = feed.getAuthor().getAuthName();
								}
								ViewType vt = FeedViewUtils.viewTypeWithFeed(feed);

								if (vt == ViewType.ViewTypeDefault || vt == ViewType.ViewTypeNB) {
									content = SpannableUtil.getText(feed.getContent(), true);
								} else if (vt == ViewType.ViewTypeBB) {
									FeedContent feedContent = JSONUtil.parseJSON(feed.getContent(), FeedContent.class); 
									if(!StringUtil.isEmpty(feedContent.title)) {
										content = feedContent.title;
									}
								}	else if (vt == ViewType.ViewTypeP) {
									// 文章
									MFeedRichText richContent = feed.getText();
									if(richContent != null && !StringUtil.isEmpty(richContent.getTitle())) {
										content = richContent.getTitle();
									}
								}
							}
							
							ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(),
									mGroup.getgID(), lastTime, null, managerName, content);
						}
					} else {
						// Any other type list replaces the matching loaded post; the adapter
						// refreshes only when FeedUtil reports a match.
						boolean status = FeedUtil.refreshFeed(result, mFeedList);
						if(status) {
							mFeedAdapter.notifyDataSetChanged();
						}
					}
				}

			} else if("comment".equals(action)) {
				// 评论发送成功
				String type = intent.getStringExtra("type");
				// A sent comment raises the comment count of the post with that feedID, if it is
				// among the loaded rows.
				if("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					boolean status = FeedUtil.addFeedCommentNum(feedID, mFeedList);
					if(status) {
						mFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Uses mGroup's ID when it is set and not blank, otherwise the ID from the intent, so an
	 * intent carrying only 'groupID' still loads.
	 */
	public void loadGroup() {
		final String ID = mGroupID;
		loadGroup((mGroup != null && StringUtil.isNotBlank(mGroup.getgID())) ? mGroup.getgID(): ID);
	}

	@Override
	public String getPageID() {
		return "GroupDetail";
	}

}
