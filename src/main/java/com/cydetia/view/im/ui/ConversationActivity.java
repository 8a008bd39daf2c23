/*
 * Hosts a RongIM ConversationFragment for one conversation described by the launching intent's
 * data URI. loadLayout reads targetId, title and the conversation type from that URI, and the
 * other lifecycle methods read mConversationType as loadLayout set it. For group chats it also
 * starts loading members and registers a group-members provider that answers from
 * mUserInfosPersons. processLogic rebuilds a conversation URI and adds the fragment, while the
 * right top-bar button leads to a group space page or the conversation setting screen. loadRCGroup
 * fills the member list through one background lookup per member and answers any stored
 * pendingMembersCallback once all of them finish.
 */
package com.cydetia.view.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationActivity extends BaseTopActivity {
	
	/**
	 * Taken from the URI's targetId query parameter; when it is absent, no conversation type is
	 * set.
	 */
	private String targetId;
	
	private String title;
	
	private Conversation.ConversationType mConversationType;

	/**
	 * Shared by the loadRCGroup callbacks and the group-members provider; it is cleared at the
	 * start of each successful member load.
	 */
	private List<UserInfo> mUserInfosPersons = new ArrayList<>();
	/** A mention-list request that came before the members were loaded. */
	private RongIM.IGroupMemberCallback pendingMembersCallback;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_im_conversation);
		Intent intent = getIntent();
		targetId = intent.getData().getQueryParameter("targetId");
		title = intent.getData().getQueryParameter("title");
	    // A literal "null" title, as from a URI built with title=null, is shown as blank.
	    if("null".equals(title)) {
	    	title = "";
	    }
	    topbarView.setTitle(title);
	    
	    if (targetId != null){
	    	// The last path segment is uppercased with Locale.ROOT, so a segment such as "group"
	    	// maps to GROUP on any device locale; a name with no matching enum constant makes
	    	// valueOf throw IllegalArgumentException.
	    	String conversationType = intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT);
	    	mConversationType = Conversation.ConversationType.valueOf(conversationType);
	    	// RongCloudEvent is created lazily so that setOtherListener always has an instance to
	    	// work on.
	    	if(RongCloudEvent.getInstance() == null) {
	    		RongCloudEvent.init(mContext);
	    	}
	    	RongCloudEvent.getInstance().setOtherListener(mConversationType);
	    }
	    
	    if(mConversationType == Conversation.ConversationType.GROUP) {
        	// The load starts at once, so a later members request can be answered straight from
        	// the list after it fills.
        	loadRCGroup(targetId);// 获取群内成员信息
	    	RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
	    	    @Override
	    	    public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
	    	    	// While the list is empty a reload starts, and the callback is answered once
	    	    	// every member has been looked up.
	    	    	if(mUserInfosPersons.size() > 0) {
	    	    		callback.onGetGroupMembersResult(mUserInfosPersons);
	    	    	} else {
	    	    		pendingMembersCallback = callback;
	    	    		loadRCGroup(groupId);
	    	    	}
		    	}
	    	});
	    }
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		// Customer-service chats hide and disable the right button, while every other type shows
		// the "more" icon.
		if (Conversation.ConversationType.CUSTOMER_SERVICE == mConversationType) {
			topbarView.setRightTVVisibility(View.GONE);
			topbarView.setRightClickEnable(false);
		} else {
			topbarView.setRightIC(R.string.icon_operation_more);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// Only a group chat with group chat enabled gets the two-item menu; every other case
			// opens the conversation setting screen directly.
			if(ConnectRongUtils.isGroupChatEnable(mContext)) {
				if(mConversationType == Conversation.ConversationType.GROUP) {
					List<String> mResList = new ArrayList<String>();
					mResList.add(mContext.getResources().getString(R.string.title_group_space));
					mResList.add(mContext.getResources().getString(R.string.chat_setting));
					DialogUtil.showAlert(mContext,
							mContext.getResources().getString(R.string.btn_operation),
							mResList,
							mContext.getString(R.string.btn_cancel),
							new DialogUtil.OnDialogItemClickListener() {
								
								@Override
								public void onDialogItemClick(int position) {
									switch (position) {
									// Position 0 opens GroupActivity with targetId passed as the
									// groupID extra.
									case 0:
										Intent intent = new Intent(mContext, GroupActivity.class);
										intent.putExtra("groupID", targetId);
										startActivity(intent);
										break;
									case 1://"聊天设置"
										if(!TextUtils.isEmpty(targetId)){
										    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
										            .appendPath("conversationSetting").appendPath(mConversationType.getName()).appendQueryParameter("targetId", targetId).build();
										    Intent settingIntent = new Intent("android.intent.action.VIEW");
										    settingIntent.setData(uri);
										    startActivity(settingIntent);
										}
										break;
									default:
										break;
									}									
								}
							}, null);
				}else {
					if(!TextUtils.isEmpty(targetId)){
					    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
					            .appendPath("conversationSetting").appendPath(mConversationType.getName()).appendQueryParameter("targetId", targetId).build();

					    Intent intent = new Intent("android.intent.action.VIEW");
					    intent.setData(uri);
					    startActivity(intent);
					}
				}
			} else {
				if(!TextUtils.isEmpty(targetId)){
				    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				            .appendPath("conversationSetting").appendPath(mConversationType.getName()).appendQueryParameter("targetId", targetId).build();

				    Intent intent = new Intent("android.intent.action.VIEW");
				    intent.setData(uri);
				    startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	protected void processLogic() {
		ConversationFragment fragment = new ConversationFragment();
	    // The type name is lowercased here, the reverse of the uppercase parse in loadLayout, and
	    // both targetId and title are passed to the fragment.
	    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
	            .appendPath("conversation")
	            .appendPath(mConversationType.getName().toLowerCase())
	            .appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title)
	            .build();
	
		fragment.setUri(uri);
	
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    transaction.add(R.id.fl_content, fragment);
	    transaction.commit();
	}

	@Override
	public String getPageID() {
		return "ImDetail";
	}

	/**
	 * 获取群内成员并显示头像
	 */
	private void loadRCGroup(String groupId) {
		if (StringUtil.isNotEmpty(groupId)) {
			String communityId = DJCacheUtil.readCommunityID();
			// A single page, starting at page 1 and holding up to 10000 members, is requested, so
			// members past that count are not loaded.
			Integer pageSize = 10000;
			ServiceFactory
					.getGroupService(
							GlobalApplication.getContext())
					.getGroupMembers(
							1,
							pageSize,
							groupId,
							communityId,
							new DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>() {

								@Override
								public void onSuccess(
										MPageObject<MGroupPerson> mPageObject) {
									super.onSuccess(mPageObject);
									// The list is emptied before the lookups start, so a reload
									// replaces the old members rather than adding to them.
									mUserInfosPersons.clear();
									if (mPageObject != null) {
										final List<MGroupPerson> mList = mPageObject
												.getContent();
										// A one-element array lets every anonymous task bump the
										// same count of finished lookups.
										final int[] looked = {0};
										for (int i = 0; i < mList.size(); i++) {
											final MGroupPerson model = (MGroupPerson) mList
													.get(i);
											// One background lookup per member; results come back
											// in any order, and a person not found is left out.
											new AsyncTask<Void, Void, UserInfo>(){
												@Override
												protected void onPostExecute(UserInfo userInfo) {
													if (userInfo != null) {
														mUserInfosPersons.add(userInfo);
														RongIM.getInstance().refreshUserInfoCache(userInfo);
													}
													// Only the lookup that brings the count up to the
													// list size answers the stored callback, then clears
													// it; with 3 members, the third completion sees 3 ==
													// 3.
													if (++looked[0] == mList.size() && pendingMembersCallback != null) {
														pendingMembersCallback.onGetGroupMembersResult(mUserInfosPersons);
														pendingMembersCallback = null;
													}
												}
												@Override
												protected void onCancelled() {
													// a lookup that threw still counts, as a person not found
													onPostExecute(null);
												}
												@Override
												protected UserInfo doInBackground(Void... params) {
													// Each lookup goes through the address book, the
													// stranger-contact store and the person provider in
													// turn.
													return ServiceFactory.getMIMInfoService(GlobalApplication.getContext()).getIMPersonInfosSync(model.getpID());
												}
											}.execute();
										}
									}
								}

								@Override
								public void onError(AppException ae) {
									// Errors go only to the base handler, and any stored
									// pendingMembersCallback is kept.
									super.onError(ae);
								}
							});
		}
	}
	
}
