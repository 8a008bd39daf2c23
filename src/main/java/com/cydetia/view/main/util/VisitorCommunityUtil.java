/*
 * Gates app features by the user's role, which is read from cached login data: no token means a
 * logged-out user, a nonzero cached status means a visitor of the community, and status 0 means a
 * member. Access checks either let the call through, open the login screen, or start a server
 * status check through checkPersonStatus, which maps the returned pcStatus to a prompt, a join
 * dialog or a cached status update. Joining goes through doAddThisCommunity, which shows a
 * blocking spinner, calls the join service and reacts to the returned fail tag and community
 * status. The static isChecking flag is set while a status check runs and cleared when it
 * finishes, so overlapping checks are not started. Most methods cast the Context to
 * CydetiaBaseActivity, so they need such an activity.
 */
package com.cydetia.view.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;

import java.util.Map;

/**
 * 游客访问util
 *
 */
public class VisitorCommunityUtil {

	/**
	 * Shared by every caller; true from the start of checkPersonStatus until its onHandleFinal
	 * runs, and read by the access checks to skip starting a second status check while one is
	 * pending.
	 */
	public static boolean isChecking = false;

	/**
	 * Routes Activity callers to the Context overload, so both give the same result and side
	 * effects.
	 */
	public static boolean isVisitorNeedAccess(Activity mActivity) {
		return isVisitorNeedAccess((Context) mActivity);
	}

	/**
	 * 检查预置菜单、栏目项是否可以访问(根据同应用控制类型判断)
	 * 
	 * @param context
	 * @param presetMenu
	 * @return 是否可访问
	 */
	public static boolean checkPresetMenuAccessControl(
			final Context context, final PresetMenu presetMenu) {
		// The access type is a bit mask with one bit per role; a role may enter only when its bit
		// is set. For example, a mask holding the guest and community-user bits lets logged-out
		// users and members in but turns visitors away.
		Integer accessControlType = presetMenu.getAccessControlType();

		if (accessControlType == null) {
			// A menu without an access type is open to every role: all the role bits.
			accessControlType = (MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_NONE
					.intValue()
					| MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_GUEST.intValue()
					| MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST
							.intValue() | MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER
					.intValue());
		}

		// Roles are tested in this order: missing token first, then a nonzero cached status, then
		// member, so the cached status of a logged-out user is never consulted.
		if (DJCacheUtil.readToken() == null) {// 未登录用户
			if (accessControlType != null
					&& (accessControlType
							.intValue() & PresetMenu.APP_ACCESS_CONTROLL_TYPE_GUEST
							.intValue()) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_GUEST
							.intValue()) {
				return true;
			} else {
				// The login screen is opened for a logged-out user without the guest bit; the
				// boolean from isVisitorNeedLogin is ignored and false is returned.
				isVisitorNeedLogin(context);
				return false;
			}
		} else if (DJCacheUtil.readStatusInt(context) != 0) {// 游客
			if (accessControlType != null
					&& (accessControlType
							.intValue() & PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST
							.intValue()) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST
							.intValue()) {
				return true;
			} else {
				// A visitor without the community-guest bit gets false at once even if the check
				// started here later turns them into a member; access is only granted on a later
				// call, once the cached status has become 0.
				if (!isChecking) {
					checkPersonStatus(context);
				}
				return false;
			}
		}
		else {//成员
			// A member passes only with the community-user bit; otherwise control falls to the
			// final false without any prompt or check.
			if (accessControlType != null
					&& (accessControlType
							.intValue() & PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER
							.intValue()) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER
							.intValue()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 按子应用企业ID异步查询加入状态，结果交给handler1处理
	 * 
	 * @param context
	 * @param subMainPageCompanyID 子应用企业ID
	 * @param handler1
	 * @return 始终为false
	 */
	public static boolean checkPresetMenuAccessControlBySubID(
			final Context context,final String subMainPageCompanyID,DataCallbackHandler handler1) {
		// The query runs in the background and handler1 receives the map that joinBySubID returns,
		// so callers must read the join status in the handler, not from this method's return
		// value.
		new MAsyncTask<Void, Void, Map<String, Object>>(
				handler1) {
			@SuppressWarnings("unchecked")
			@Override
			protected Map<String, Object> doBackground(Void... params) {

				// Asks with the given sub-app company ID and the cached person ID.
				return ProviderFactory.getCommunityHttpProvider(context)
						.joinBySubID(subMainPageCompanyID,
								DJCacheUtil.readPersonID());
			}
		}.execute();
		// Returned before the task finishes, so it carries no information about the join status.
		return false;
	}

	/**
	 * Returns true when the caller must stop: a logged-out user is sent to login with the cached
	 * community ID, community name and the visited flag, and a visitor starts a status check
	 * unless one is running. Only a logged-in member with status 0 gets false.
	 */
	public static boolean isVisitorNeedAccess(Context mContext) {
		Boolean isTokenNull = DJCacheUtil.readToken() == null;
		if (isTokenNull) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("communityID", DJCacheUtil.readCommunityID());
			intent.putExtra("communityName",
					DJCacheUtil.read("communityName"));
			intent.putExtra("visited", true);
			mContext.startActivity(intent);
			return true;
		} else
		if (DJCacheUtil.readStatusInt(mContext) != 0) {
			if (!isChecking)
				checkPersonStatus(mContext);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否需要访客登录
	 * 
	 * @param mContext
	 * @return 已经是访客,返回false 需要登录，返回true
	 */
	public static boolean isVisitorNeedLogin(Context mContext) {
		// Builds the same login intent as isVisitorNeedAccess but does not look at the cached
		// status, so a logged-in visitor gets false here.
		if (DJCacheUtil.readToken() == null) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("communityID", DJCacheUtil.readCommunityID());
			intent.putExtra("communityName",
					DJCacheUtil.read("communityName"));
			intent.putExtra("visited", true);
			mContext.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	public static void showAddDialog(final Context mContext,
			final GlobalApplication mApplication) {
		// The cast below runs before this check, so even the status-2 shortcut needs a
		// CydetiaBaseActivity.
		int stauts = DJCacheUtil.readStatusInt(mContext);
		// The context must be a CydetiaBaseActivity, otherwise this cast throws ClassCastException.
		CydetiaBaseActivity activity = (CydetiaBaseActivity) mContext;
		// Status 2 joins at once without asking, and uses the application from the context rather
		// than the mApplication argument.
		if (stauts == 2) {// 领取状态
			doAddThisCommunity(mContext,
					(GlobalApplication) mContext.getApplicationContext(),
					DJCacheUtil.readCommunityID());
			return;
		}
		// Two-button prompt: the first button only closes it, the second joins the cached current
		// community.
		activity.showConfirmPrompt(
				ResourceUtils.getString(R.string.suggest_add_prompt), mContext
						.getResources().getString(R.string.btn_add_waite),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, mContext.getString(R.string.btn_add_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doAddThisCommunity(mContext, mApplication,
								DJCacheUtil.readCommunityID());
					}
				});
	}

	/**
	 * 添加企业
	 * 
	 * @param mContext
	 * @param mApplication
	 * @param cID
	 */
	public static void doAddThisCommunity(final Context mContext,
			final GlobalApplication mApplication, final String cID) {
		// The context must be a CydetiaBaseActivity, since prompts are shown through it.
		final CydetiaBaseActivity activity = (CydetiaBaseActivity) mContext;

		// The spinner cannot be cancelled and its message view is hidden; it is dismissed in this
		// call's onHandleFinal.
		final ProgressLoading progressDialog = new ProgressLoading(mContext,
				R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.fr_progress_loading);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressDialog.setCancelable(false);
		progressDialog.tvMsg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		progressDialog.loading = (ProgressBar) progressDialog
				.findViewById(R.id.loading);
		progressDialog.tvMsg.setVisibility(View.GONE);
		progressDialog.show();

		// Joins with the cached person ID and the given cID; errors go to
		// CydetiaBaseActivity.errorHandler.
		ServiceFactory.getCommunityService(mContext).joinCommunity(
				DJCacheUtil.readPersonID(), cID,
				new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(
						CydetiaBaseActivity.errorHandler) {
					@Override
					public void onSuccess(MCommunityInfo mCommunityInfo) {
						super.onSuccess(mCommunityInfo);

						// 申请加入企业
						if (mCommunityInfo != null) {
							// 人数达到上限
							if (Integer
									.valueOf(1)
									.equals(mCommunityInfo
											.getFailTag())) {
								activity.showConfirmPrompt(
										null,
										ResourceUtils
												.getString(R.string.text_join_full),
										null,
										null,
										mContext.getResources().getString(
												R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

							} else if (Integer
									.valueOf(6)
									.equals(mCommunityInfo
											.getFailTag())) {// 申请加入的企业需要打开一个页面收集用户信息
								MCommunity mCommunity = mCommunityInfo
										.getCommunity();

								// The flag is kept under a key built from the community ID, for
								// example ID "c9" gives "c9filledcol".
								if (mCommunity.getIsFilledCol() != null) {
									DJCacheUtil
											.keepInt(mContext, mCommunity
													.getcID()
													+ "filledcol",
													mCommunity.getIsFilledCol());
								}

								Intent mIntent = new Intent(mContext,
										WebActivity.class);
								// These extras, and those below, are read by WebActivity to open
								// the collection form for this community.
								mIntent.putExtra("category",
										22);
								mIntent.putExtra("canSkip", false);
								// 是否强制跳转外面的收集，true=不允许返回上个页面
								if (mCommunityInfo
										.getCommunity()
										.getIsForceRedirect() != null
										&& mCommunityInfo
												.getCommunity()
												.getIsForceRedirect()
												.intValue() == 1) {
									// Only when isForceRedirect is 1 are both go-back extras set,
									// so the form page cannot be left by going back.
									mIntent.putExtra("modifyGoBackKey", true);
									mIntent.putExtra("prohibitGoBack", true);
								}
								mIntent.putExtra("web_url", Utils
										.getAddClectFormUrl(mContext,
												mCommunity));
								mIntent.putExtra("community", mCommunity);
								mIntent.putExtra("title",
										mCommunity.getcName());
								mContext.startActivity(mIntent);

							} else {
								MCommunity community = mCommunityInfo
										.getCommunity();

								// With no community or no status nothing is shown and no cached
								// value changes.
								if (community == null
										|| community.getStatus() == null) {
									return;
								}

								// 审核通过
								// 加入后要把当前企业所的标志存起来,更新状态
								if (community.getStatus().intValue() == 0) {
									// For the cached current community, hasCommunity is set, a
									// per-person status 0 is stored under "CStatus_" plus
									// community ID plus person ID (community "c9" and person "p1"
									// give "CStatus_c9p1"), and the current status becomes 0. For
									// another community only sub_main_status "0" is stored and the
									// current status is left alone.
									if (DJCacheUtil.readCommunityID().equals(
											cID)) {
										if (!DJCacheUtil.readBoolean(mContext,
												"hasCommunity", false))
											DJCacheUtil.keepBoolean(mContext,
													"hasCommunity",
													true);
										DJCacheUtil.keepInt(
												mContext,
												"CStatus_"
														+ DJCacheUtil
																.readCommunityID()
														+ DJCacheUtil
																.readPersonID(),
												0); // 设置为成员
										DJCacheUtil
												.keepStatusInt(
														mContext,
														0);

									} else {
										DJCacheUtil
												.keep("sub_main_status",
														"0");
									}
									ToastUtil.showMessage(mContext, ResourceUtils
											.getString(R.string.join_community_success));
								} else if (community.getStatus() != null
										&& 3 == community
												.getStatus().intValue()) {
									// Refused: the cached status becomes 1 (visitor), and the
									// prompt offers logout or applying again, which calls this
									// method again with the same cID.
									DJCacheUtil
											.keepStatusInt(
													mContext,
													1);
									activity.showConfirmPrompt(
											mContext.getResources().getString(
													R.string.processing_join_refuse),
											mContext.getString(R.string.refused_reason)
													+ community
															.getStatusMessage(),
											mContext.getResources().getString(
													R.string.btn_quit_login),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													NormalUtils
															.doLogout(
																	mContext,
																	(GlobalApplication) mContext
																			.getApplicationContext(),
																	false);

												}
											},
											mContext.getResources().getString(
													R.string.btn_join_apply_again),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													doAddThisCommunity(
															mContext,
															mApplication, cID);
													dialog.dismiss();
												}
											});

								} else {

									// Pending: sub_main_status "2" is stored only for another
									// community, but the current cached status is set to 2 in both
									// cases.
									if (!DJCacheUtil.readCommunityID().equals(
											cID)) {
										DJCacheUtil
												.keep("sub_main_status",
														"2");
									}
									// 待审核状态
									DJCacheUtil
											.keepStatusInt(
													mContext,
													2);
									activity.showConfirmPrompt(
											null,
											ResourceUtils
													.getString(R.string.qrcode_by_audit),
											mContext.getResources().getString(
													R.string.btn_quit_login),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													NormalUtils
															.doLogout(
																	mContext,
																	(GlobalApplication) mContext
																			.getApplicationContext(),
																	false);

												}
											},
											mContext.getResources()
													.getString(
															R.string.visitor_button_ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
								}
							}

						}
					}

					@Override
					public void onHandleFinal() {
						// Closes the spinner opened at the start of this join.
						progressDialog.dismiss();
					}

				});
	}
	/**
	 * 按子应用企业ID加入企业
	 * 
	 * @param mContext
	 * @param mApplication
	 * @param subMainPageCompanyID
	 */
	public static void showAddDialogBySubID(Context mContext,
			GlobalApplication mApplication,final String subMainPageCompanyID) {
		// Same prompt as showAddDialog, without the status-2 shortcut, and it joins the given
		// sub-app ID instead of the cached community.
		CydetiaBaseActivity activity = (CydetiaBaseActivity) mContext;
		activity.showConfirmPrompt(
				ResourceUtils.getString(R.string.suggest_add_prompt), mContext
						.getResources().getString(R.string.btn_add_waite),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, mContext.getResources().getString(R.string.btn_add_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doAddThisCommunity(mContext, mApplication,
								subMainPageCompanyID);
					}
				});
	}

	/**
	 * 访客申请通过后，检查访客是否是成员状态
	 * 
	 * @param context
	 */
	public static void checkPersonStatus(final Context context) {

		// Set before any UI work, so access checks made while this one runs do not start another.
		isChecking = true;

		final ProgressLoading progressDialog = new ProgressLoading(context,
				R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.fr_progress_loading);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressDialog.setCancelable(false);
		progressDialog.tvMsg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		progressDialog.loading = (ProgressBar) progressDialog
				.findViewById(R.id.loading);
		progressDialog.tvMsg.setVisibility(View.GONE);
		progressDialog.show();

		final CydetiaBaseActivity activity = (CydetiaBaseActivity) context;
		// The cached current community ID is passed as the sub ID; the false this call returns is
		// ignored, and the result arrives in onSuccess.
		checkPresetMenuAccessControlBySubID(context,
				DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, Map>() {
					@Override
					public void onSuccess(Map map) {
						super.onSuccess(map);

						// A missing map or key returns without changing the cached status;
						// isChecking is still cleared in onHandleFinal.
						if (map == null || !map.containsKey("pcStatus"))
							return;

						// pcStatus is cast to String and parsed by Integer.valueOf in each branch,
						// so a value that is not a decimal integer throws NumberFormatException.
						String pcStatus = (String) map.get("pcStatus");
						String statusMessage = (String) map
								.get("statusMessage");

						if (StringUtil.isEmpty(pcStatus))
							return;

						// 已拒绝 弹出框
						if (3 == Integer
								.valueOf(pcStatus).intValue()) {
							// Refused: the status drops to 1 and the prompt offers logout or
							// applying again to the cached community.
							DJCacheUtil
									.keepStatusInt(
											context,
											1);
							activity.showConfirmPrompt(
									context.getResources()
											.getString(
													R.string.processing_join_refuse),
									context.getString(R.string.refused_reason)
											+ statusMessage,
									context.getResources().getString(
											R.string.btn_quit_login),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											NormalUtils
													.doLogout(
															context,
															(GlobalApplication) context
																	.getApplicationContext(),
															false);

										}
									},
									context.getResources().getString(
											R.string.btn_join_apply_again),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											doAddThisCommunity(
													context,
													(GlobalApplication) context
															.getApplicationContext(),
													DJCacheUtil
															.readCommunityID());
											dialog.dismiss();
										}
									});

							// 待审核状态
						} else if (2 == Integer
								.valueOf(pcStatus).intValue()) {
							// Pending: the status becomes 2 and the prompt offers logout or just
							// closing.
							DJCacheUtil
									.keepStatusInt(
											context,
											2);
							// 待审核状态
							activity.showConfirmPrompt(
									null,
									ResourceUtils
											.getString(R.string.qrcode_by_audit),
									context.getResources().getString(
											R.string.btn_quit_login),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											NormalUtils
													.doLogout(
															context,
															(GlobalApplication) context
																	.getApplicationContext(),
															false);

										}
									},
									context.getResources().getString(
											R.string.visitor_button_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							// 待领取状态
						} else if (1 == Integer
								.valueOf(pcStatus).intValue()) {
							// pcStatus 1 opens showAddDialog, which joins at once only if the
							// cached status is already 2 and otherwise asks first.
							showAddDialog(
									context,
									(GlobalApplication) context
											.getApplicationContext());

							// 已加入
						} else if (0 == Integer
								.valueOf(pcStatus).intValue()) {

							//已经是成员并且原缓存中是非成员才会提示
							if(DJCacheUtil.readStatusInt(context) != 0)
								ToastUtil.showMessage(context, ResourceUtils
									.getString(R.string.join_community_success));
							// Writing 0 makes later access checks treat the user as a member
							// without another server check.
							DJCacheUtil
									.keepStatusInt(context, 0);
						}
					}

					@Override
					public void onHandleFinal() {
						// Clearing the flag here lets the next blocked access start a new status
						// check.
						isChecking = false;
						progressDialog.dismiss();
					}

				});

	}
}
