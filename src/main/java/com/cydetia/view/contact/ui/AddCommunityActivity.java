/*
 * Shows a paged list of communities the user can add, 20 per page, and finishes the add by storing
 * the chosen community in the cache and moving on to the main screen. loadLayout reads the intent
 * extras and builds the adapter, whose add callback leads to onAddSuccess. processLogic resets
 * page to 1 and starts the first load, and each load-more raises page and loads again. The page
 * field and mCommunityList are shared by all three query methods, and every successful page is
 * appended to that list. onActivityResult handles screens started with request 1 or 1001: it joins
 * a community and branches on the returned failTag and status.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCommunityActivity extends BaseTopActivity {

	/**
	 * Same list object the adapter displays; pages are appended to it and nothing in this class
	 * clears it, so it grows across load-more calls.
	 */
	private List<MCommunity> mCommunityList;
	private AddCommunityAdapter mAddCommunityAdapter;
	private String mUserID;
	private String mCommunityID;
	private MUListView lv_community;

	/**
	 * One-based number of the next page to request; loadCommunity sends whatever value it holds at
	 * call time.
	 */
	private int page = 1;

	private String tID;
	private String tName;
	private String istag;
	/**
	 * Stays -1 when the extra is missing; onAddSuccess treats only 1 differently.
	 */
	private int category;
	/**
	 * Read with default -1 here, but the category 1 branch of onAddSuccess reads the extra again
	 * with default 0.
	 */
	private int from;
	/**
	 * Any non-null value, even an empty string, sends loadCommunity to the location query.
	 */
	private String locationID;
	private String cityID;
	private CommunityService service;
	private HintView hintView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_add_comunity);
		category = getIntent().getIntExtra("category", -1);
		from = getIntent().getIntExtra("from", -1);
		tID = getIntent().getStringExtra("tID");
		tName = getIntent().getStringExtra("tName");
		istag = getIntent().getStringExtra("istag");
		locationID = getIntent().getStringExtra("locationID");
		cityID = getIntent().getStringExtra("cityID");
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityList = new ArrayList<MCommunity>();
		// The adapter receives the list itself, so addAll followed by notifyDataSetChanged is
		// enough to show new rows.
		mAddCommunityAdapter = new AddCommunityAdapter(this, mCommunityList, AddCommunityActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {

			@Override
			public void onAddSuccess(String communityId, String communityName, String shortChain) {
				AddCommunityActivity.this.onAddSuccess(communityId, communityName, shortChain);
			}
		});
		service = ServiceFactory.getCommunityService(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_community_select);
		lv_community = (MUListView) findViewById(R.id.lv_community);
		// Load-more stays off until a successful page reports that more pages exist.
		lv_community.setPullLoadEnable(false);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Reload sends the current page value, which after a failed load-more is the page
				// that failed, and appends to rows already shown.
				hintView.setState(3);
				loadCommunity();
			}
		});

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		if ("communitytag".equals(istag)) {
		} else {

		}

		// Only load-more is wired, so the first page is loaded once, from processLogic.
		lv_community.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// The page number is advanced before the request and kept when it fails: the error
				// hides the list, and the hint view's reload asks for that same page again.
				page++;
				loadCommunity();
			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// Left button sets RESULT_CANCELED explicitly; the right button finishes without
			// setting any result.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.topbar_right: {
			finish();
			overridePendingTransition(0, 0);
		}
			break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();

		customViews.add(new CustomView(lv_community, -1, -1));
	}

	
	/**
	 * Two-button prompt: the first button only dismisses it, the second clears all cached data
	 * through exitApp and opens LoginActivity.
	 */
	public void exit() {

		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), ResourceUtils.getString(R.string.prompt_add_community),
				ResourceUtils.getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}, getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				});

	}

	@Override
	protected void processLogic() {
		// Adapter is attached before the first request so the first page's notifyDataSetChanged
		// has a list to refresh.
		lv_community.setAdapter(mAddCommunityAdapter);
		page = 1;
		loadCommunity();
	}

	/**
	 * Choice of query: locationID present gives the location query with cityID, otherwise a blank
	 * tID gives the unfiltered query and any other tID the tag query.
	 */
	private void loadCommunity() {

		if (null == locationID) {

			if (StringUtil.isBlank(tID)) {
				loadAllCommunity(page, 20);
			} else {
				loadAllCommunityByTag(page, 20);
			}

		} else {
			loadCommunityByLocationTag(cityID, page, 20, locationID);
		}
	}

	private void loadCommunityByLocationTag(String cityId, Integer page, Integer pageSize, String locationId) {

		// One specific resource value is swapped for another before the call; every other value is
		// sent unchanged.
		String key = getString(R.string.company_key);
		if (key.equals("2171695608891655797")) {
			key = "4977288093724330448";
		}

		// Uses a plain DataCallbackHandler without errorHandler, and its onError calls super
		// before resetNetError, the reverse of the other two loads.
		service.listCommunityInLocation(cityId, page, pageSize, key, locationId, new DataCallbackHandler<Void, Void, MPageObject<MCommunity>>() {

			@Override
			public void onSuccess(MPageObject<MCommunity> object) {
				lv_community.setVisibility(View.VISIBLE);
				// Example with totalPage 3: pages 1 and 2 append and keep load-more on, page 3
				// appends and turns it off, and a page 4 would append nothing. With totalPage 0,
				// page 1 already exceeds it, so the empty hint shows.
				int totalPage = object.getTotalPage();
				List<MCommunity> list = object.getContent();
				if (page > totalPage) {
					lv_community.setPullLoadEnable(false);
					resetNullNotification();
					// Early return skips super.onSuccess, which only the appending path calls.
					return;
				} else if (page == totalPage) {
					lv_community.setPullLoadEnable(false);
				} else {
					lv_community.setPullLoadEnable(true);
				}

				// Rows are appended with no check for duplicates, so requesting the same page
				// twice shows its rows twice.
				mCommunityList.addAll(list);
				mAddCommunityAdapter.notifyDataSetChanged();
				resetNullNotification();
				super.onSuccess(object);
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				resetNetError();
			}

		});
	}

	/**
	 * Same paging rules as the location query, with the list filtered by tID.
	 */
	private void loadAllCommunityByTag(Integer page, Integer pageSize) {
		// 标签模块获取单位列表
		service.getTagCommunityList(page, pageSize, tID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MCommunity> object) {
				lv_community.setVisibility(View.VISIBLE);
				int totalPage = object.getTotalPage();
				List<MCommunity> list = object.getContent();
				if (page > totalPage) {
					lv_community.setPullLoadEnable(false);
					resetNullNotification();
					return;
				} else if (page == totalPage) {
					lv_community.setPullLoadEnable(false);
				} else {
					lv_community.setPullLoadEnable(true);
				}

				mCommunityList.addAll(list);
				mAddCommunityAdapter.notifyDataSetChanged();
				resetNullNotification();
				super.onSuccess(object);
			}

			@Override
			public void onError(AppException ex) {
				resetNetError();
				super.onError(ex);
			}
		});
	}

	/**
	 * Same paging rules, with the company ID taken from Configuration.
	 */
	private void loadAllCommunity(Integer page, Integer pageSize) {

		String comapnyID = Configuration.getCustomCompanyID(mContext);
		service.getOuterCommunityList(page, pageSize, comapnyID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MCommunity> object) {
				lv_community.setVisibility(View.VISIBLE);
				int totalPage = object.getTotalPage();
				List<MCommunity> list = object.getContent();
				if (page > totalPage) {
					lv_community.setPullLoadEnable(false);
					resetNullNotification();
					return;
				} else if (page == totalPage) {
					lv_community.setPullLoadEnable(false);
				} else {
					lv_community.setPullLoadEnable(true);
				}

				mCommunityList.addAll(list);
				mAddCommunityAdapter.notifyDataSetChanged();
				resetNullNotification();
				super.onSuccess(object);
			}

			@Override
			public void onError(AppException ex) {
				resetNetError();
				super.onError(ex);
			}
		});
	}

	
	/**
	 * Ends the list's load-more state; both hint resets call this before changing visibility.
	 */
	private void onLoad() {
		lv_community.stopLoadMore();

	}

	private void resetNetError() {
		// The list is hidden rather than removed, so it keeps its layout space while the hint view
		// covers the error. Every load ends here or in resetNullNotification, which end the
		// load-more.
		onLoad();
		lv_community.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		// State 2 is the error state; the reload listener set in findView is how the user retries.
		hintView.setState(2);
	}

	private void resetNullNotification() {
		onLoad();
		// Empty check runs on the whole accumulated list, so an empty later page leaves earlier
		// rows visible and the hint hidden.
		if (mCommunityList.size() == 0) {
			lv_community.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			// GONE removes the hint from layout; the list was already made visible at the start of
			// onSuccess.
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

		switch (requestCode) {
		// Result code 1 from request 1 carries a "community" extra and is treated as a finished
		// add.
		case 1:
			if (1 == resultCode) {
				MCommunity community = (MCommunity) data.getSerializableExtra("community");
				onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
			}

			break;
		// Result code 1001 starts a join for the current person; result 1002 returns to the main
		// activity instead.
		case 1001:
			if (1001 == resultCode) {
				final MCommunity community = (MCommunity) data.getSerializableExtra("community");
				if (null != community) {
					ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community.getcID(),
							new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
								@Override
								public void onSuccess(MCommunityInfo object) {
									if (null != object) {

										Logger.D("djsq", "info.getFailTag() ============ " + object.getFailTag());

										// failTag 1 shows text_join_full with a single button that
										// stores the community in the cache and opens
										// MainActivity.
										if (Integer.valueOf(1).equals(object.getFailTag())) {
											((CydetiaBaseActivity) mContext).showConfirmPrompt(null, ResourceUtils.getString(R.string.text_join_full), null,
													null, ResourceUtils.getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface arg0, int arg1) {
															arg0.dismiss();
															DJCacheUtil.keepCommunityID(community.getcID());
															DJCacheUtil.keep("communityName", community.getcName());
															DJCacheUtil.keep("communityShortChain", community.getShortChain());

															mContext.startActivity(new Intent(mContext, MainActivity.class));
														}
													});
										} else if (Integer.valueOf(6).equals(object.getFailTag())) {

											// failTag 6 opens a web form with request 1001, so its
											// result comes back to this case and can start another
											// join. isForceRedirect equal to 1 adds the two
											// go-back flags.
											Intent collectFormIntent =new Intent(mContext, WebActivity.class);
											collectFormIntent.putExtra("category", 22);
											if (null != object.getCommunity().getIsForceRedirect() && object.getCommunity().getIsForceRedirect() == 1) {

												collectFormIntent.putExtra("modifyGoBackKey", true);
												collectFormIntent.putExtra("prohibitGoBack", true);
											}
											collectFormIntent.putExtra("canSkip", false);
											collectFormIntent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
											collectFormIntent.putExtra("community", community);
											collectFormIntent.putExtra("title", community.getcName());
											startActivityForResult(collectFormIntent, 1001);
										} else {

											// Any other failTag branches on the returned
											// community's status, and only a non-null community is
											// handled.
											MCommunity com = object.getCommunity();
											if (null != com) {

												// Status 2 marks only the first matching row and
												// shows the audit prompt; if the community is not in
												// the list, no prompt appears. Quit logs out, and OK
												// stores the community and opens MainActivity.
												if (com.getStatus() != null && 2 == com.getStatus()) {

													for (int i = 0; i < mCommunityList.size(); i++) {
														if (mCommunityList.get(i).getcID().equals(community.getcID())) {
															mCommunityList.get(i).setStatus(2);
															((CydetiaBaseActivity) mContext).showConfirmPrompt(null,
																	ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources()
																			.getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(DialogInterface arg0, int arg1) {
																			arg0.dismiss();
																			NormalUtils.doLogout(mContext, (GlobalApplication) mContext
																					.getApplicationContext(), false);
																		}
																	}, mContext.getResources().getString(R.string.visitor_button_ok),
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(DialogInterface arg0, int arg1) {
																			arg0.dismiss();
																			DJCacheUtil.keepCommunityID(community.getcID());
																			DJCacheUtil.keep("communityName", community.getcName());
																			DJCacheUtil.keep("communityShortChain", community.getShortChain());
																			mContext.startActivity(new Intent(mContext, MainActivity.class));
																		}
																	});
															break;
														}
													}

												} else if (com.getStatus() != null && 0 == com.getStatus()) {

													// Status 0 marks the matching row and completes the
													// add with the server's ID, name and short chain,
													// only when the row is found.
													for (int i = 0; i < mCommunityList.size(); i++) {
														if (mCommunityList.get(i).getcID().equals(community.getcID())) {
															mCommunityList.get(i).setStatus(0);
															onAddSuccess(com.getcID(), com.getcName(), com.getShortChain());
															break;
														}
													}

												} else if (com.getStatus() != null && 3 == com.getStatus()) {

													// Status 3 stores 1 through keepStatusInt and shows
													// the refusal reason. Apply-again replays
													// onActivityResult with the same data, which sends
													// the join request again.
													DJCacheUtil.keepStatusInt(mContext, 1);
													((CydetiaBaseActivity) mContext).showConfirmPrompt(mContext.getResources().getString(
															R.string.processing_join_refuse),
															mContext.getString(R.string.refused_reason) + com.getStatusMessage(),
															mContext.getResources().getString(R.string.btn_quit_login),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface arg0, int arg1) {
																	arg0.dismiss();
																	NormalUtils.doLogout(mContext, (GlobalApplication) mContext
																			.getApplicationContext(), false);
																}
															}, mContext.getResources().getString(R.string.btn_join_apply_again),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface arg0, int arg1) {
																	onActivityResult(1001, 1001, data);
																	arg0.dismiss();
																}
															});
												}

												// Refreshes rows for any non-null community,
												// including a status matching none of the branches
												// above.
												mAddCommunityAdapter.notifyDataSetChanged();

											}
										}

									}
									// Runs after every branch, including a null result.
									super.onSuccess(object);
								}

							});

				}
			} else if (1002 == resultCode) {
				mApplication.exitToMainActivity(mContext);
			}
			break;
		default:
			break;
		}

		// Called for every request code, after this class's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores ID, name and short chain in the cache before navigating, so the next screen reads the
	 * new community.
	 */
	public void onAddSuccess(String communityId, String communityName, String shortChain) {

		DJCacheUtil.keepCommunityID(communityId);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", shortChain);
		// Category 1 starts MainActivity, then NewActivity with the share bundle when from is 2,
		// so NewActivity opens on top; this branch then finishes.
		if (1 == category) {
			Intent intent = new Intent(mContext, MainActivity.class);
			int from = getIntent().getIntExtra("from", 0);
			intent.putExtra("from", from);
			startActivity(intent);
			if (2 == from) {

				Intent mintent = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(mintent, getIntent());
				startActivity(mintent);
			}
			finish();
		} else {

			// This branch uses the field from (default -1) and does not call finish.
			Intent intent = new Intent();
			intent.putExtra("from", from);
			// With a stored token, exitToMainActivity receives the intent; without one,
			// MainActivity is started directly from the same intent.
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				mApplication.exitToMainActivity(mContext, intent);
			} else {
				startActivity(intent.setClass(mContext, MainActivity.class));
			}

			if (2 == from) {
				Intent mintent = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(mintent, getIntent());
				startActivity(mintent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes without setting a result, so the caller receives Android's default
		// RESULT_CANCELED.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public String getPageID() {
		// Fixed page ID for this screen.
		return "MoreCommunity";
	}

}
