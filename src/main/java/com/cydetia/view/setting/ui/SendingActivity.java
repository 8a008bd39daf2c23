/*
 * Shows the signed-in person's queued uploads for the current community and lets failed entries be
 * edited, resent or deleted, or the whole queue cleared. Entries come from UploadDao into
 * mUploadList, the same list UploadAdapter draws. That list is refilled on first load, on each
 * "message" broadcast and after an edit screen returns RESULT_OK. Edits open NewActivity or
 * CommentActivity with request codes 0, 1 and 2, and resends hand the parsed bean to
 * UploadService. The DAO, list and adapter are created in loadLayout, and the later hooks and
 * callbacks use them.
 */
package com.cydetia.view.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.setting.adapter.UploadAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SendingActivity extends BaseTopActivity {

	private ListView sending_lv;
	private UploadAdapter mUploadAdapter;
	/**
	 * Backing list for mUploadAdapter; changes to it are followed by notifyDataSetChanged, or by
	 * setAdapter on the first load.
	 */
	private List<UploadBean> mUploadList;
	private UploadDao uploadDao;
	/**
	 * Person and community IDs are read once at layout load; they scope the list queries, the bulk
	 * clear and the delete after an edit.
	 */
	private String mUserID;
	private String mCommunityID;
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_sending);

		uploadDao = new UploadDao(mContext);
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		mUploadList = new ArrayList<UploadBean>();
		mUploadAdapter = new UploadAdapter(this, mUploadList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_clear));
		
		// An optional title from the caller; when the extra is missing or empty, the default queue
		// title is used.
		String show_title = getIntent().getStringExtra("show_title");
		if (StringUtil.isNotEmpty(show_title)) {
			topbarView.setTitle(show_title);
		} else {
			topbarView.setTitle(getResources().getString(R.string.sending_msg_queue));
		}
		
		sending_lv = (ListView) findViewById(R.id.sending_lv);

		// Only the one configured company key gets the alternate empty-state text; every other key
		// gets the default.
		if (getResources().getString(R.string.company_key).equals("6816471952741844684"))
			blankView.setBlankImageAndText(R.string.common_iconLeft26_share, R.string.no_failed_message_jth);
		else
			blankView.setBlankImageAndText(R.string.common_iconLeft26_share, R.string.no_failed_message);
		
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);

		sending_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UploadBean uploadBean = (UploadBean) parent.getItemAtPosition(position);
				// only failed messages offer the edit/resend/delete menu
				if (uploadBean.messageStatus == 2) {
					showDialog(uploadBean);
				}
			}
		});

		// Registered on mContext here and unregistered in onDestroy; each "message" broadcast
		// reloads the whole list from the DAO.
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message");
		mContext.registerReceiver(messageReceiver, intentFilter);

	}

	private void showDialog(final UploadBean uploadBean) {

		// Item IDs 0, 1 and 2 are what onDialogItemClick switches on, so removing the edit item
		// later leaves the resend and delete IDs unchanged.
		List<DialogUtil.ListItem> listItems = new ArrayList<DialogUtil.ListItem>();
		final Gson gson = new Gson();
		listItems.add(new DialogUtil.ListItem(0, getResources().getString(R.string.btn_edit)));
		listItems.add(new DialogUtil.ListItem(1, getResources().getString(R.string.sending_resend)));
		listItems.add(new DialogUtil.ListItem(2, getResources().getString(R.string.btn_delete)));
		// Only feed messages (type "0") are parsed up front to check their info type; comment and
		// instruction entries keep all three options.
		if ("0".equals(uploadBean.messageType)) {
			UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
			String infoType = uploadFeedBean.feed.getInfoType();
			// these feed types cannot be edited
			if ("11".equals(infoType) || "13".equals(infoType)) {
				// Index 0 is the edit item, because it was added first.
				listItems.remove(0);
			}
		}

		DialogUtil.showListAlert(mContext, getResources()
				.getString(R.string.alert_title_propmpt), listItems, getResources()
				.getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

			@Override
			public void onDialogItemClick(int itemID) {

				switch (itemID) {
				case 0:
					// Edit routes by stored message type; an entry of any other type does nothing
					// on edit.
					if ("0".equals(uploadBean.messageType)) {
						UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
						handleFeed(uploadFeedBean);
					} else if ("1".equals(uploadBean.messageType)) {
						handleComment(uploadBean, gson);
					} else if ("2".equals(uploadBean.messageType)) {
						handleInstruction(uploadBean, gson);
					}
					break;
				case 1:
					// Resend parses the JSON into the bean kind that matches the type; an
					// unrecognised type starts UploadService with no extras.
					if ("0".equals(uploadBean.messageType)) {
						UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
						startUIploadService(uploadFeedBean);
					} else if ("1".equals(uploadBean.messageType)) {
						UploadCommentBean uploadBean2 = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
						startUIploadService(uploadBean2);
					} else if ("2".equals(uploadBean.messageType)) {
						UploadCommentBean uploadBean2 = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
						startInstructionUploadService(uploadBean2);
					} else {
						startService(new Intent(mContext, UploadService.class));
					}

					// The entry leaves the list and the DAO right after the service starts, so the
					// queue no longer shows it while it resends.
					mUploadList.remove(uploadBean);
					mUploadAdapter.notifyDataSetChanged();
					uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);
					// falls through to the delete handling, which also refreshes the empty state
				case 2:
					mUploadList.remove(uploadBean);
					mUploadAdapter.notifyDataSetChanged();
					uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);

					// Removing the last entry switches to the blank view and hides the clear
					// button.
					if (mUploadList == null || mUploadList.size() == 0) {
						setNullNotification(true);
					}
					break;
				default:
					break;
				}

			}

		}, null);
	}

	/**
	 * Each start method sets an int messageType (0 feed, 1 comment, 2 instruction) and an extra
	 * key that differs per kind of bean.
	 */
	private void startUIploadService(UploadFeedBean uploadFeedBean) {
		Intent intent = new Intent(mContext, UploadService.class);
		intent.putExtra("messageType", 0);
		intent.putExtra("uploadFeedBean", uploadFeedBean);
		startService(intent);
	}

	private void startUIploadService(UploadCommentBean uploadBean) {
		Intent intent = new Intent(mContext, UploadService.class);
		intent.putExtra("messageType", 1);
		intent.putExtra("uploadCommentBean", uploadBean);
		startService(intent);
	}

	private void startInstructionUploadService(UploadCommentBean uploadBean) {
		Intent intent = new Intent(mContext, UploadService.class);
		intent.putExtra("messageType", 2);
		intent.putExtra("uploadInstructionBean", uploadBean);
		startService(intent);
	}

	/**
	 * Request code 0 matches the messageType; onActivityResult handles codes 0, 1 and 2 the same
	 * way.
	 */
	private void handleFeed(UploadFeedBean uploadFeedBean) {
		Intent intent = new Intent(mContext, NewActivity.class);
		intent.putExtra("messageType", 0);
		intent.putExtra("uploadFeedBean", uploadFeedBean);
		intent.putExtra("from", 6);

		startActivityForResult(intent, 0);
	}

	private void handleComment(UploadBean uploadBean, Gson gson) {

		Intent intent = new Intent(mContext, CommentActivity.class);
		UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
		intent.putExtra("CATEGORY", 2);
		intent.putExtra("messageType", 1);
		intent.putExtra("uploadCommentBean", uploadCommentBean);
		startActivityForResult(intent, 1);

	}

	/**
	 * Instructions are stored as comment beans but edited in NewActivity, so the bean is converted
	 * with ObjUtil.convertCommentToUpFeed and flagged with isInstructions.
	 */
	private void handleInstruction(UploadBean uploadBean, Gson gson) {
		Intent intent = new Intent(mContext, NewActivity.class);
		UploadCommentBean uploadBean2 = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
		intent.putExtra("CATEGORY", 2);
		intent.putExtra("messageType", 2);
		intent.putExtra("uploadFeedBean", ObjUtil.convertCommentToUpFeed(uploadBean2));
		intent.putExtra("isInstructions", true);
		intent.putExtra("from", 6);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			
			showConfirmPrompt(
					getResources().getString(R.string.alert_title_propmpt), 
					getResources().getString(R.string.prompt_sending_clear),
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
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clears the entries listed here, those of the current community.
							boolean cleared = true;
							// Every entry is tried even after a failure. The list is emptied only
							// if all deletes report success; otherwise it stays as shown.
							for (UploadBean bean : mUploadList) {
								cleared &= uploadDao.deleteOneUpload(mUserID, bean.messageID, mCommunityID);
							}
							if (cleared) {
								DJToastUtil.showCrouton(SendingActivity.this, getResources().getString(R.string.sending_clear_success));
								mUploadList.clear();
								mUploadAdapter.notifyDataSetChanged();
								setNullNotification(true);
							} else {
								DJToastUtil.showCrouton(SendingActivity.this, getResources().getString(R.string.sending_clear_failed));
							}
						}
					});
			
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {

		// Initial load. The adapter is attached after filling, so the first draw shows the loaded
		// rows without a notify call.
		List<UploadBean> allFeed = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
		if (allFeed == null || allFeed.size() == 0) {
			setNullNotification(true);
		} else {
			setNullNotification(false);
			mUploadList.addAll(allFeed);
		}
		sending_lv.setAdapter(mUploadAdapter);
	}

	/**
	 * true shows the blank view and hides the clear button, since there is nothing to clear; false
	 * does the reverse.
	 */
	private void setNullNotification(boolean isNoFeed) {
		if (isNoFeed) {
			blankView.setVisibility(View.VISIBLE);
			topbarView.setRightTVVisibility(View.GONE);
		} else {
			blankView.setVisibility(View.GONE);
			topbarView.setRightTVVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// The null check and reset keep the receiver from being unregistered twice, which would
		// throw IllegalArgumentException.
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Feed (0), comment (1) and instruction (2) edits drop the edited entry.
		switch (requestCode) {
		case 0:
		case 1:
		case 2:
			// Edit screens return the messageID in the RESULT_OK data. That entry is deleted, and
			// the list is rebuilt from the DAO rather than patched.
			if (RESULT_OK == resultCode) {
				String messageId = data.getStringExtra("messageID");
				uploadDao.deleteOneUpload(mUserID, messageId, mCommunityID);
				List<UploadBean> sendingFeeds = uploadDao
						.findAllUploadByUid(mUserID, mCommunityID);
				if (sendingFeeds != null) {
					setNullNotification(false);
					mUploadList.clear();
					mUploadList.addAll(sendingFeeds);
					mUploadAdapter.notifyDataSetChanged();
				} else {
					setNullNotification(true);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Public switches for item taps; a disabled ListView does not fire onItemClick until
	 * addListViewClick re-enables it.
	 */
	public void cancelListViewClick() {
		sending_lv.setEnabled(false);
	}

	public void addListViewClick() {
		sending_lv.setEnabled(true);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch the list
	 * and adapter directly.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("message".equals(action)) {
				mUploadList.clear();

				List<UploadBean> allFeed = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
				if (allFeed == null || allFeed.size() == 0) {
					setNullNotification(true);
				} else {
					setNullNotification(false);
					mUploadList.addAll(allFeed);
				}

				mUploadAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public String getPageID() {
		return "SendList";
	}

}
