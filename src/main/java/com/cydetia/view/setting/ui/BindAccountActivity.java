/*
 * Shows which of phone, email and WeChat are bound to the signed-in account, with a "done" mark on
 * each bound row, and lets the user bind, change or unbind them. processLogic fetches the account
 * list once, sets the three flags and marks from it, and onClickEvent reads those flags to choose
 * between a WebActivity page, WeChat authorization and an unbind dialog. Web pages report back
 * through onActivityResult, which fetches the list again. WeChat authorization reports back
 * through the IWXBindListener callbacks onBinded and onCancel, and onBinded sends the code to the
 * server. A failed initial fetch sets netError, which blocks all three rows.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IWXBindListener so that wxLogin can add this instance to the application's WeChat
 * listener list and receive the authorization result.
 */
public class BindAccountActivity extends BaseTopActivity implements IWXBindListener {

	/**
	 * Clickable rows; each one is routed through onClickEvent by its view ID.
	 */
	private RelativeLayout bind_phone_rl;
	private RelativeLayout bind_wx_rl;
	private RelativeLayout bind_email_rl;

	/**
	 * Created in processLogic; the WeChat click path uses it to check the installed app and to
	 * send the auth request.
	 */
	private IWXAPI wx_api;

	/**
	 * Marks shown next to bound accounts; they stay hidden until an account fetch succeeds.
	 */
	private TextView tv_phone_done;
	private TextView tv_email_done;
	private TextView tv_wx_done;

	/**
	 * Wraps the whole WeChat row, so hiding it removes the row and its mark together.
	 */
	private LinearLayout ll_wx_bind_show;

	/**
	 * Bound-state flags that decide, on click, whether a row starts binding or offers
	 * change/unbind; they start false and are set from server data.
	 */
	private boolean wxFlag = false;
	private boolean phoneFlag = false;
	private boolean emailFlag = false;
	/**
	 * Only ever set to true, in the initial fetch's onError; nothing in this class clears it, so
	 * the rows stay blocked for the life of the screen.
	 */
	private boolean netError = false;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_bind_account);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_bind_account);
	}

	@Override
	protected void findView() {
		ll_wx_bind_show = (LinearLayout) findViewById(R.id.ll_wx_bind_show);
		bind_phone_rl = (RelativeLayout) findViewById(R.id.bind_phone_rl);
		bind_wx_rl = (RelativeLayout) findViewById(R.id.bind_wx_rl);
		tv_phone_done = (TextView) findViewById(R.id.tv_phone_done);
		tv_email_done = (TextView) findViewById(R.id.tv_email_done);
		tv_wx_done = (TextView) findViewById(R.id.tv_wx_done);
		// Marks are hidden up front so nothing shows as bound before the server list arrives.
		tv_phone_done.setVisibility(View.GONE);
		tv_wx_done.setVisibility(View.GONE);
		tv_email_done.setVisibility(View.GONE);

		// 判断微信是否显示
		if (!Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
			// With WeChat support switched off, the row is gone and processLogic also skips the
			// WECHAT entries.
			ll_wx_bind_show.setVisibility(View.GONE);
		}

		bind_email_rl = (RelativeLayout) findViewById(R.id.bind_email_rl);
		// Email row visibility is decided by configuration alone, independent of whether an email
		// is bound.
		if (Configuration.isEmailLoginSupport(this)) {
			bind_email_rl.setVisibility(View.VISIBLE);
		} else {
			bind_email_rl.setVisibility(View.GONE);
		}

	}

	@Override
	protected void setListener() {
		// This activity is the click listener for all four views; onClickEvent dispatches on the
		// view ID.
		topbarView.setLeftClickListener(this);
		bind_phone_rl.setOnClickListener(this);
		bind_wx_rl.setOnClickListener(this);
		bind_email_rl.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.bind_phone_rl:
			// Without a successful initial fetch the flags are unknown, so the action is refused
			// with a wait message.
			if (netError) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			// Bound phone: a one-item dialog shows the number cached as "phone_num" by the fetch,
			// and item index 0 is the only actionable choice.
			if (phoneFlag) {
				List<String> list = new ArrayList<String>();
				list.add(getResources().getString(R.string.bind_account_change_phone));
				DialogUtil.showAlert(mContext,
						getResources().getString(R.string.bind_account_phone_already_bind) + "\""
								+ DJCacheUtil.read("phone_num") + "\"", list,
						getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

							@Override
							public void onDialogItemClick(int clickPos) {
								if (clickPos == 0) { // 更换手机号码
									Intent intent = new Intent(mContext, WebActivity.class);
									// Phone pages use category 18 and request code 0x1010, email
									// pages 19 and 0x1011; onActivityResult treats both request
									// codes the same way.
									intent.putExtra("category", 18);
									// The token is appended directly after the configured URL, so
									// that base must already end where a query parameter can
									// follow.
									intent.putExtra("web_url",
											Configuration.getWebUrl(mContext, R.string.url_goToChangePhone) + "access_token="
													+ DJCacheUtil.readToken());
									intent.putExtra("title", getResources().getString(R.string.bind_account_phone));
									startActivityForResult(intent, 0x1010);
								}
							}
						}, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
			} else {

				// Unbound phone: the bind page also receives the company ID after the token.
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 18);
				intent.putExtra("web_url",
						Configuration.getWebUrl(mContext, R.string.url_goToWeixinBindPhone) + "access_token="
								+ DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
				intent.putExtra("title", getResources().getString(R.string.bind_account_phone));
				startActivityForResult(intent, 0x1010);
			}
			break;
		case R.id.bind_email_rl:
			if (netError) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			// Same pattern as the phone branch, using the "email_num" value cached by the fetch.
			if (emailFlag) {
				List<String> list = new ArrayList<String>();
				list.add(getResources().getString(R.string.bind_account_change_email));
				DialogUtil.showAlert(mContext,
						getResources().getString(R.string.bind_account_email_already_bind) + "\""
								+ DJCacheUtil.read("email_num") + "\"", list,
						getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

							@Override
							public void onDialogItemClick(int clickPos) {
								if (clickPos == 0) { // 更换邮箱
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("category", 19);
									intent.putExtra("web_url",
											Configuration.getWebUrl(mContext, R.string.url_goToChangeEmail) + "access_token="
													+ DJCacheUtil.readToken());
									intent.putExtra("title", getResources().getString(R.string.bind_account_email));
									startActivityForResult(intent, 0x1011);
								}
							}
						}, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
			} else {
				// Unbound email opens the same change-email URL as the bound case, with company ID
				// and person ID added.
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 19);
				intent.putExtra("web_url",
						Configuration.getWebUrl(mContext, R.string.url_goToChangeEmail) + "access_token=" + DJCacheUtil.readToken()
								+ "&companyID=" + DJCacheUtil.readCommunityID() + "&personID=" + DJCacheUtil.readPersonID());
				intent.putExtra("title", getResources().getString(R.string.bind_account_email));
				startActivityForResult(intent, 0x1011);
			}
			break;
		case R.id.bind_wx_rl:
			if (netError) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			// Not bound yet, so authorization is started; when bound, the else branch offers
			// unbinding.
			if (!wxFlag) {
				// 判断是否安装微信及其版本是否支持
				if (!wx_api.isWXAppInstalled() || 570425345 > wx_api.getWXAppSupportAPI()) {
					// A missing app or a reported support API below the fixed threshold stops
					// here, before any listener is registered or progress shown.
					DJToastUtil.showMessage(mContext, mContext.getResources()
							.getString(R.string.bind_account_nonsupport_wechat));
					return;
				}
				wxLogin();
			} else {
				// Bound WeChat: the first dialog shows the nickname cached as "wx_name", and
				// picking index 0 opens a second confirmation dialog before anything is sent.
				List<String> list = new ArrayList<String>();
				list.add(getResources().getString(R.string.bind_account_unbind));
				DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_already_bind) + "\""
						+ DJCacheUtil.read("wx_name") + "\"", list,
						getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

							@Override
							public void onDialogItemClick(int clickPos) {
								if (clickPos == 0) { // 解绑
									DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.prompt_bind_suggest),
											getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();

												}
											}, getResources().getString(R.string.bind_account_unbind), new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

													// Unbinds the username cached as "wx_username" by
													// the initial fetch.
													ServiceFactory
															.getWXLoginInfoService(mContext)
															.unBindWX(DJCacheUtil.read("wx_username"),
																	new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>() {
																		@Override
																		public boolean onPreExecute() {
																			progressShow(getResources().getString(
																					R.string.processing_account_unbinding));
																			return super.onPreExecute();
																		}

																		@Override
																		public void onSuccess(MReturnWXUser<WXUserInfo> data) {
																			if (data.isSuccess()) {
																				// 解绑成功
																				ToastUtil.showMessage(
																						mContext,
																						getResources().getString(
																								R.string.bind_account_unbind_success));
																				// 保存登陆方式-微信登录
																				DJCacheUtil.keepBoolean(mContext,
																						"wxLogined", false);
																				// Clearing the mark and flag makes the next click go
																				// down the bind path instead of the unbind dialog.
																				tv_wx_done.setVisibility(View.GONE);
																				wxFlag = false;

																				// 返回0代表需要重新登录
																				if (data.getMessage().equals("0")) {
																					// Order matters: push is stopped while the push user
																					// ID is still readable, then the login screen
																					// starts, the HTTP session is dropped and every
																					// activity is closed.
																					stopPushService();
																					// 跳转到登录页面重新登陆
																					Intent intent = new Intent(mContext,
																							LoginActivity.class);
																					startActivity(intent);
																					HttpClientFactory.removeSession();

																					// 清除页面栈
																					mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
																					// A basic sync request is fired after the exit; its
																					// result is handed to the default handler and its
																					// errors are ignored.
																					BaseServiceFactory
																							.getSynchService(mContext)
																							.basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

																								@Override
																								public void onSuccess(
																										MBasicTransInfo data) {
																									super.onSuccess(data);
																								}

																								@Override
																								public void onError(AppException error) {
																								}
																							});
																				}
																			} else {
																				// A response that is not a success only shows a
																				// toast; the flag, mark and cache are left as they
																				// were.
																				ToastUtil.showMessage(
																						mContext,
																						getResources().getString(
																								R.string.bind_account_unbind_failed));
																			}
																			super.onSuccess(data);
																		}

																		@Override
																		public void onHandleFinal() {
																			// Runs after both success and error, so the progress
																			// indicator from onPreExecute is always hidden.
																			progressHide();
																			super.onHandleFinal();
																		}

																	});
													// The confirmation dialog closes as soon as the
													// request is issued, without waiting for the result.
													dialog.dismiss();
												}
											}, false);

								}

							}
						}, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
			}
			break;
		}
	}

	/**
	 * 微信登录
	 */
	private void wxLogin() {
		// Disabled to stop repeat taps; onBinded, onCancel and onResume turn it back on.
		bind_wx_rl.setEnabled(false);
		// Registers for the authorization result, which arrives later through onBinded or
		// onCancel.
		mApplication.getWxListeners().add(this);
		progressShow(getResources().getString(R.string.processing_binding), true);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state value goes out with the request and comes back unchanged in the WeChat auth
		// response.
		req.state = "bind";
		// Hands off to the WeChat app; nothing here waits for the result.
		wx_api.sendReq(req);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void processLogic() {
		// Created here, before the fetch, so the WeChat click path has an API object once the
		// screen is set up.
		wx_api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(mContext));

		ServiceFactory.getPersonService(mContext).findAccounts(
				new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler) {

					@Override
					public boolean onPreExecute() {
						progressShow(getResources().getString(R.string.processing_info_getting));
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(List<MPersonAccount> data) {
						// Each entry is tested against all three types, and the loop stops early
						// once all three flags are true. Example: with WeChat support on and a
						// list of PHONE, WECHAT, EMAIL, the third entry sets emailFlag and breaks;
						// with support off, wxFlag stays false and the whole list is walked.
						for (int i = 0; i < data.size(); i++) {
							// 判断调用是否要显示微信登录
							if (Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
								if (data.get(i).getType().equals("WECHAT")) {
									// The nickname is cached for the unbind dialog text, and the
									// username for the unbind request.
									DJCacheUtil.keep("wx_name", data.get(i).getNickName());
									DJCacheUtil.keep("wx_username", data.get(i).getUsername());
									wxFlag = true;
									// 当全部都为已经绑定时，跳出该循环
									if (wxFlag && phoneFlag && emailFlag) {
										break;
									}
								} else {
									wxFlag = wxFlag;
								}
							}

							if (data.get(i).getType().equals("PHONE")) {
								// The username of a PHONE entry is the number shown in the
								// change-phone dialog.
								DJCacheUtil.keep("phone_num", data.get(i).getUsername());
								phoneFlag = true;
								// 当全部都为已经绑定时，跳出该循环
								if (wxFlag && phoneFlag && emailFlag) {
									break;
								}
							} else {
								phoneFlag = phoneFlag;
							}

							if (data.get(i).getType().equals("EMAIL")) {
								DJCacheUtil.keep("email_num", data.get(i).getUsername());
								emailFlag = true;
								// 当全部都为已经绑定时，跳出该循环
								if (wxFlag && phoneFlag && emailFlag) {
									break;
								}
							} else {
								emailFlag = emailFlag;
							}

						}
						// Since this pass only ever sets flags to true, a mark here stays hidden
						// only when no entry of that type was found.
						if (phoneFlag) {
							tv_phone_done.setVisibility(View.VISIBLE);
						} else {
							tv_phone_done.setVisibility(View.GONE);
						}
						if (wxFlag) {
							tv_wx_done.setVisibility(View.VISIBLE);
						} else {
							tv_wx_done.setVisibility(View.GONE);
						}

						if (emailFlag) {
							tv_email_done.setVisibility(View.VISIBLE);
						} else {
							tv_email_done.setVisibility(View.GONE);
						}
						super.onSuccess(data);
					}

					@Override
					public void onHandleFinal() {
						// Hides the progress indicator whether the fetch succeeded or failed.
						progressHide();
						super.onHandleFinal();
					}

					@Override
					public void onError(AppException error) {
						super.onError(error);
						// Set after the base handler so the error is still reported while later
						// clicks are blocked.
						netError = true;
					}
				});
	}

	private void stopPushService() {
		String userID = PushCacheManager.getInstance(mContext).getBDUserID();
		// With no stored push user ID there is nothing to remove, so no request is made.
		if (!StringUtil.isEmpty(userID)) {
			ServiceFactory.getPushService(mContext).removePushDevice(userID, new DataCallbackHandler<Void, Void, Void>() {

				@Override
				public void onSuccess(Void data) {
					super.onSuccess(data);
					Logger.D(SettingActivity.class.toString(), "取消离线推送成功");
				}

				@Override
				public void onError(AppException error) {
					super.onError(error);
				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both web pages lead to the same refresh, whatever result they returned.
		if (requestCode == 0x1010 || requestCode == 0x1011) {
			// User info is only re-initialised when the page returned result code 0x1010, the
			// feature switch is on and a token exists.
			if (resultCode == 0x1010 && Configuration.isSupport(mContext, R.string.QiYu_switch)
					&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				// 更新七鱼用户信息
				SyQiYuManager.mSyQiYuManager.initUserInfo();
			}
			// Refreshes phone and email only, with no progress indicator; WeChat state is left
			// alone.
			ServiceFactory.getPersonService(mContext).findAccounts(
					new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler) {

						@Override
						public void onSuccess(List<MPersonAccount> data) {
							// Local flags start false each time, so unlike processLogic this pass
							// can clear a binding that was removed on the web page.
							boolean isShowPhone = false;
							boolean isShowEmail = false;
							for (int i = 0; i < data.size(); i++) {

								if (data.get(i).getType().equals("PHONE")) {
									DJCacheUtil.keep("phone_num", data.get(i).getUsername());
									isShowPhone = true;
								} else if (data.get(i).getType().equals("EMAIL")) {
									DJCacheUtil.keep("email_num", data.get(i).getUsername());
									isShowEmail = true;
								}
							}
							if (isShowPhone) {
								tv_phone_done.setVisibility(View.VISIBLE);
								phoneFlag = true;
							} else {
								// INVISIBLE keeps the mark's layout space, where the initial fetch
								// used GONE.
								tv_phone_done.setVisibility(View.INVISIBLE);
								phoneFlag = false;
							}

							if (isShowEmail) {
								tv_email_done.setVisibility(View.VISIBLE);
								emailFlag = true;
							} else {
								tv_email_done.setVisibility(View.INVISIBLE);
								emailFlag = false;
							}
							super.onSuccess(data);
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
						}
					});

		}

		// Called for every request code, including ones this screen does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBinded(String wxCode) {
		// Re-enabled before the empty-code check, so a failed authorization still leaves the row
		// usable.
		bind_wx_rl.setEnabled(true);
		if (StringUtil.isEmpty(wxCode)) {
			return;
		}

		// Sends the authorization code to the server, which performs the binding.
		ServiceFactory.getWXLoginInfoService(mContext).bindWX(wxCode,
				new DataCallbackHandler<Void, Void, MReturnObject>() {

					@Override
					public boolean onPreExecute() {
						progressShow(getResources().getString(R.string.processing_binding), true);
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MReturnObject data) {
						if (data.isSuccess()) {
							// The server message is stored as the nickname only when it is not
							// blank; otherwise the previous "wx_name" stays.
							if (StringUtil.isNotBlank(data.getMessage())) {
								DJCacheUtil.keep("wx_name", data.getMessage());
							}
							tv_wx_done.setVisibility(View.VISIBLE);
							progressHide();
							wxFlag = true;
							// 保存登陆方式-微信登录
							DJCacheUtil.keepBoolean(mContext, "wxLogined", true);
						} else {
							wxFlag = false;
							progressHide();
							// A fail type of 0 selects the second failure text; any other value
							// selects the general one.
							if (data.getFailType() == 0) {
								ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail2);
							} else {
								ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail);
							}
						}
						super.onSuccess(data);
					}

					@Override
					public void onHandleFinal() {
						super.onHandleFinal();
						// Hidden again after the base handler, which also covers error outcomes
						// that skip onSuccess.
						progressHide();
					}

				});

	}

	@Override
	public void onCancel() {
		// The user backed out of authorization, so the progress from wxLogin is hidden and the row
		// is enabled again.
		progressHide();
		bind_wx_rl.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen, for example from the WeChat app, clears progress and re-enables
		// the row even when no listener callback has arrived.
		progressHide();
		bind_wx_rl.setEnabled(true);
	}

	@Override
	public String getPageID() {
		// No page ID is reported for this screen.
		return null;
	}

}
