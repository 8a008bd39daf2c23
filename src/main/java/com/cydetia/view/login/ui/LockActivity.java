/*
 * Gesture-lock screen: it shows the cached user's name and avatar, takes a drawn pattern, and
 * sends patterns of four or more cells to the login service, finishing itself when the server
 * accepts. Patterns under four cells and server rejections with failType -1 both use up the same
 * counter of five tries; when it drops below one, a dialog offers only re-login with all users
 * logged out. The forget-gesture and other-account links also go through reLogin, which stops
 * push, drops the HTTP session, disconnects IM when enabled and opens LoginActivity. Two back
 * presses within two seconds exit the app.
 */
package com.cydetia.view.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.view.LockPatternView;
import com.cydetia.view.login.view.LockPatternView.Cell;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;

import java.util.List;

public class LockActivity extends BaseTopActivity implements
		LockPatternView.OnPatternListener {
	private LockPatternView lockPatternView;
	private CircleWithCirqueImageView person_head_portrait;
	private TextView tv_name;
	private TextView forget_gesture;
	private TextView other_login;
	private TextView tv_prompt;
	/**
	 * Holds remaining attempts, not failures so far: each rejected pattern decrements it, and the
	 * fifth rejection (5 → 0) brings up the re-login dialog instead of the prompt. Nothing in this
	 * activity resets it.
	 */
	private int errorCount = 5; // 输入错误次数
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint rather than exit.
	 */
	private long exitTime = 0;

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_lock);
		setSwipeBackEnable(false);
		// The lock flag is stored per user under the key personID + "_lock_key"; when it is absent
		// or false the screen closes at once, so a user without the flag never sees the lock.
		if (!CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID()+"_lock_key", false))
			finish();
	}

	@Override
	protected void findView() {
		topbarView.setVisibility(View.GONE);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		person_head_portrait = (CircleWithCirqueImageView) findViewById(R.id.person_head_portrait);
		tv_name = (TextView) findViewById(R.id.tv_name);
		forget_gesture = (TextView) findViewById(R.id.forget_gesture);
		other_login = (TextView) findViewById(R.id.other_login);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
	}

	@Override
	protected void setListener() {
		lockPatternView.setOnPatternListener(this);
		forget_gesture.setOnClickListener(this);
		other_login.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.forget_gesture: // 忘记手势密码
			// Asks for confirmation first; only the re-login button calls reLogin with
			// isForgetGesture true, and the cancel button just closes the dialog.
			DialogUtil.showAlert(
					mContext,
					getResources().getString(
							R.string.forget_LockPattern_reLogin),
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					getResources().getString(R.string.reLogin),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reLogin(false,true);
							dialog.dismiss();
						}
					}, false);
			break;
		case R.id.other_login: // 其他账号登录
			// Goes straight to re-login, without confirmation and without logging out all users.
			reLogin(false,false);
			break;
		}
	}

	@Override
	protected void processLogic() {
		tv_name.setText(DJCacheUtil.read("personName"));
		// Avatar loading is skipped when no person ID is cached.
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(
					DJCacheUtil.readPersonID(), "2"), person_head_portrait);
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}

	@Override
	public void onPatternDetected(final List<Cell> pattern) {
		// Every detected pattern is first drawn in the wrong style with input blocked; the
		// runnable clears it after 1000 ms, so no new attempt can start during that second.
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		lockPatternView.disableInput();
		lockPatternView.postDelayed(new Runnable() {

			@Override
			public void run() {
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
			}
		}, 1000);

		// Patterns of fewer than four cells are rejected locally without a server call but still
		// cost an attempt, e.g. a three-cell stroke with errorCount 5 leaves 4 and shows the
		// lockpattern_error prompt with "4".
		if (pattern.size() < 4) {
			errorCount--;
			if (errorCount < 1)
				DialogUtil
						.showAlert(
								mContext,
								getResources().getString(
										R.string.The_gesture_failed),
								getResources().getString(R.string.need_reLogin),
								null,
								null,
								getResources().getString(
										R.string.use_others_login),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										reLogin(true,false);
										dialog.dismiss();
									}
								}, false);
			else {
				tv_prompt.setText(getResources().getString(
						R.string.lockpattern_error,
						String.valueOf(errorCount)));
				Animation shakeAnimation = AnimationUtils.loadAnimation(
						mContext, R.anim.shake);
				tv_prompt.startAnimation(shakeAnimation);
			}
		} else {
			// Only the string encoding of the pattern, with the cached person ID, is sent for
			// checking.
			String pwd = LockPatternView.patternToPatternString(pattern);
			// The loading dialog's message text is hidden; the null check covers ProgressLoading
			// not having created a dialog.
			ProgressLoading.progressShow(this, null, false);
			if (ProgressLoading.progressDialog != null) {
				ProgressLoading.progressDialog.tvMsg.setVisibility(View.GONE);
			}
			ServiceFactory.getLoginService(mContext).checkGestureCode(DJCacheUtil.readPersonID(), pwd,
					new DefaultDataCallbackHandler<Void, Void, MReturnData>(
							errorHandler) {

						@Override
						public void onSuccess(MReturnData data) {
							super.onSuccess(data);
							// A null response changes nothing. Success dismisses the lock by
							// finishing; among failures only failType -1 counts as a wrong
							// gesture, and other failure types leave the counter and prompt
							// untouched.
							if (data != null) {
								if (data.isSuccess())
									finish();
								else {
									switch (data.getFailType()) {
									case -1:
										errorCount--;
										if (errorCount < 1)
											DialogUtil
													.showAlert(
															mContext,
															getResources()
																	.getString(
																			R.string.The_gesture_failed),
															getResources()
																	.getString(
																			R.string.need_reLogin),
															null,
															null,
															getResources()
																	.getString(
																			R.string.use_others_login),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	reLogin(true,false);
																	dialog.dismiss();
																}
															}, false);
										else {
											tv_prompt
													.setText(getResources()
															.getString(
																	R.string.lockpattern_error,
																	String.valueOf(errorCount)));
											Animation shakeAnimation = AnimationUtils
													.loadAnimation(mContext,
															R.anim.shake);
											tv_prompt
													.startAnimation(shakeAnimation);
										}
										break;
									default:
										break;
									}
								}
							}
						}

						@Override
						public void onHandleFinal() {
							progressHide();
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							ToastUtil.showMessage(
									mContext,
									getResources().getString(
											R.string.prompt_failure));
						}
					});
		}
	}

	/**
	 * 取消push、关闭异步socket、到登录界面 重新登录
	 * 
	 * @param deleteLockView
	 *            // true 时 手势错误次数用尽，注销全部用户
	 * @param isForgetGesture
	 */
	private void reLogin(boolean deleteLockView,boolean isForgetGesture) {
		MPushMessageUtil.stopPush(mContext);
		ConfigManager.bottoms = null;
		Intent intent = new Intent();
		// formGesture is true on every path; Gesture5Error and isForgetGesture are only added when
		// their flags are true.
		intent.putExtra("formGesture", true);
		// Read before the caches may be cleared below, so LoginActivity gets the locked user's ID.
		intent.putExtra("forgetGesture_personID", DJCacheUtil.readPersonID());
		if (deleteLockView) {
			intent.putExtra("Gesture5Error", deleteLockView);
			mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll); // 注销全部用户
		}
		if (isForgetGesture)
			intent.putExtra("isForgetGesture", isForgetGesture);
			// Because the if above has no braces, only the isForgetGesture extra depends on it.
			// The QiYu user reset always runs.
			if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
				// 七鱼客服 注销
				SyQiYuManager.SyUnicorn.setUserInfo(null);
			}
		intent.putExtra("communityName", DJCacheUtil.read("communityName"));
		intent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(intent);
		// After LoginActivity is started the HTTP session is dropped and a basic sync call is
		// made; its handler ignores both result and error.
		HttpClientFactory.removeSession();
		BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>(){
			@Override
			public void onSuccess(MBasicTransInfo data) {
				super.onSuccess(data);
			}
			@Override
			public void onError(AppException ex) {
			}
		});
		// The IM connection is only torn down when the im_switch feature is on.
		if (Configuration.isSupport(mContext, R.string.im_switch)) {
			// 断开融云连接
			ConnectRongUtils.disconectRong(mContext);
		}
	}

	private void clearGesture() {
		ServiceFactory.getLoginService(mContext).gestureClear(DJCacheUtil.readPersonID(),
				new DefaultDataCallbackHandler<Void, Void, MReturnData>(
						errorHandler) {
					public void onSuccess(MReturnData data) {
						if (data != null && data.isSuccess()) {
							CacheAppData
									.keepInt(
											mContext,
											StringUtil.makeupStringWithUnderline(
													DJCacheUtil.readPersonID(),
													"lockPattern"), 0);	//有删除未设置的情况
							CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID()+"_lock_key", false);
						}
						super.onSuccess(data);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes just this screen: a press more than 2000 ms after the last hint shows
		// the hint and records the time, and one within 2000 ms exits the whole app. E.g. presses
		// at t=0 and t=1500 exit; presses at t=0 and t=2500 only show the hint twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				DJToastUtil.showMessage(mContext,
						getResources().getString(R.string.tips_exit_again));
				exitTime = System.currentTimeMillis();
			} else {
				mApplication.exitApp(null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
