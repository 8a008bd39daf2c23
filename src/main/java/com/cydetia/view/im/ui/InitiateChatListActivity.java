/*
 * Shows community members and recent contacts in a single-choice ScopeSelectView and starts an IM
 * private chat with whoever is picked. On start, processLogic calls initAllPerson, which loads
 * users (locally, else from the network), drops the current user, converts the rest to ScopeModel,
 * then reads grouped recent contacts on a background thread before handing both lists to the view.
 * Pull-to-refresh calls getAllPerson, which refills the same mAllDataList object passed to setData
 * and then notifies the view. Picking a person first asks the person service whether chatting is
 * allowed.
 */
package com.cydetia.view.im.ui;

import android.os.AsyncTask;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InitiateChatListActivity extends BaseTopActivity {

	private ScopeSelectView ssv_chat_list;

	/**
	 * Stays null when the recent-contact query returns nothing, and is passed to setData as null
	 * in that case.
	 */
	private List<List<ScopeModel>> recentContactList;
	/**
	 * Created in loadLayout, so it exists before initAllPerson appends to it and before
	 * getAllPerson clears it.
	 */
	private List<ScopeModel> mAllDataList;

	private RecentContactService recentContactService;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_initiate_chat_list);

		mAllDataList = new ArrayList<ScopeModel>();
		recentContactService = ServiceFactory.getRecentContactService(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_initiate_chat);
		ssv_chat_list = (ScopeSelectView) findViewById(R.id.ssv_chat_list);
		// Only pull-to-refresh is used, so onLoaderMore below does nothing.
		ssv_chat_list.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		ssv_chat_list.setOnLoadListener(new ScopeSelectView.OnLoadListener() {

			@Override
			public void onRefresh() {
				getAllPerson();
			}

			@Override
			public void onLoaderMore() {

			}
		});
		// Single choice; the checked listener reads only the first entry of the select map in any
		// case.
		ssv_chat_list.setSupportMulti(false);
		ssv_chat_list.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {

			@Override
			public void onScopeChecked() {
				// 选中点击时处理的逻辑
				Map<String, ScopeModel> selectMap = ssv_chat_list.getSelectMap();
				// A null or empty select map means nothing is chosen, so no request is sent.
				if (selectMap != null && selectMap.entrySet().iterator().hasNext()) {
					final Map.Entry<String, ScopeModel> entry = selectMap.entrySet().iterator().next();
					// The check is keyed by the chosen person's ID and the cached community ID.
					ServiceFactory.getPersonService(mContext).getIMChatCheck(entry.getValue().getID(), DJCacheUtil.readCommunityID(),
							new DataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {

								@Override
								public boolean onPreExecute() {
									ProgressLoading.progressNoneBgShow(mContext, mContext.getResources().getString(R.string.refresh_loading), true);
									return super.onPreExecute();
								};

								@Override
								public void onSuccess(MReturnData<Boolean> result) {
									super.onSuccess(result);
									ProgressLoading.progressNoneBgHide();
									// A null result only hides the dialog; the screen stays open.
									if (result != null) {
										if (result.isSuccess()) {
											// The person ID is converted to the IM user ID before
											// the chat opens; finish closes this picker behind the
											// chat.
											RongIM.getInstance().startPrivateChat(mContext, IMUserUtil.convertPIDToIMUserID(entry.getValue().getID()), entry.getValue().getName());
											finish();
										} else {
											// Fail type 1 shows the friend_not message; every
											// other failure shows send_messages_no.
											if (result.getFailType() == 1) {
												ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_not));
											} else {
												ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.send_messages_no));
											}
										}
									}
								}

								@Override
								public void onError(AppException ex) {
									ProgressLoading.progressNoneBgHide();
									super.onError(ex);
								}
							});
				}
			}

		});
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void processLogic() {
		initAllPerson();
	}


	/**
	 * 首次加载所有人
	 */
	private void initAllPerson() {
		// This dialog is hidden both in onHandleFinal and after setData in the background task.
		progressShow(this.getResources().getString(R.string.processing_loading), false);
		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, new DataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

			@Override
			public void onSuccess(List<MContactPerson> result) {

				if (result != null) {
					if (result != null && result.size() > 0) {
						// Every entry matching the current person ID is collected and removed, so
						// duplicates of the user are all dropped.
						List<MContactPerson> selfList = new LinkedList<MContactPerson>();
						for (MContactPerson item : result) {
							if (DJCacheUtil.readPersonID().equals(item.getpID())) {
								selfList.add(item);
							}
						}
						result.removeAll(selfList);
					}

					for (MContactPerson item : result) {
						mAllDataList.add(ScopeConvertor.contactToScope(item));
					}
				}

				// The recent-contact query runs off the main thread, and onPostExecute fills the
				// view only once both lists are ready.
				new AsyncTask<Void, Void, List<List<MContactPerson>>>() {

					@Override
					protected List<List<MContactPerson>> doInBackground(Void... params) {
						return recentContactService.queryContactList();
					}

					@Override
					protected void onPostExecute(List<List<MContactPerson>> result) {
						if (result != null && result.size() > 0) {
							// Each inner contact list becomes one ScopeModel group, keeping the
							// service's grouping.
							recentContactList = new ArrayList<List<ScopeModel>>();
							for (List<MContactPerson> list : result) {

								List<ScopeModel> listData = new ArrayList<ScopeModel>();
								for (MContactPerson item : list) {
									listData.add(ScopeConvertor.contactToScope(item));
								}
								recentContactList.add(listData);
							}
						}

						ssv_chat_list.setData(recentContactList, mAllDataList, true, 1);
						progressHide();
					};
				}.execute();
			}

			@Override
			public void onHandleFinal() {
				progressHide();
				super.onHandleFinal();
			}

		});
	}

	/**
	 * 请求所有人数据
	 */
	private void getAllPerson() {
		// Refresh always asks getAllUsers for the full list, not the local-first lookup used on
		// first load.
		ServiceFactory.getCommunityService(mContext).getAllUsers(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(List<MContactPerson> result) {
						// A null or empty result leaves the old list on screen; onHandleFinal
						// still ends the refresh.
						if (result != null && result.size() > 0) {
							MContactPerson self = null;
							// Only the last match is kept, so a single self entry is removed.
							for (MContactPerson person : result) {
								if (DJCacheUtil.readPersonID().equals(person.getpID())) {
									self = person;
								}
							}
							if (self != null) {
								result.remove(self);
							}

							// Cleared and refilled in place rather than replaced, so the list
							// object handed to setData in initAllPerson is the one that gets
							// updated.
							mAllDataList.clear();
							for (MContactPerson item : result) {
								mAllDataList.add(ScopeConvertor.contactToScope(item));
							}

							ssv_chat_list.notifyDataSetChanged();
						}

						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						// Stops the pull-to-refresh indicator whether or not new data arrived.
						ssv_chat_list.onLoad();
						super.onHandleFinal();
					}

				});

	}

	@Override
	public String getPageID() {
		return "ChoosePersonList";
	}

	@Override
	public String getTagName() {
		return "Im";
	}

}
