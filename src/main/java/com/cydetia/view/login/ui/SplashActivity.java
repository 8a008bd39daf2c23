/*
 * Runs app startup behind a splash screen and decides which screen the user sees first. When the
 * server host check finishes, a privacy consent dialog appears; startup permissions may then be
 * requested, and afterRequestPermissions initialises third-party code and continues the base-class
 * flow. afterProcess records version-change state and may route through lock or login screens
 * first; result code 1003 leads back into onCheckVersionFinished, which picks login, main or
 * community screens from the cached entry type and token. Push and share extras are forwarded to
 * that screen, and intro and ad screens follow. Background tasks prune old files from the download
 * and update folders.
 */
package com.cydetia.view.login.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.InitActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.model.UserRelativeDeviceInfo;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.setting.ui.LockSetupActivity;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends InitActivity {

	private TextView copyRight;
	/**
	 * Starts true, which means the next screen opens after 1000 ms; onCheckVersionFinished clears
	 * it when a cached token is still usable (canRefresh 0 or 1), so those launches post with 0 ms
	 * delay.
	 */
	private boolean delayActivity = true;
	public ImageLoader imageLoader;
	/**
	 * Caches in memory and on disk, and decodes to RGB_565, which uses 2 bytes per pixel instead
	 * of the 4 of ARGB_8888.
	 */
	public DisplayImageOptions defaultOptions;
	/**
	 * Filled from the query of a launching URI in onCheckVersionFinished; a non-empty mUsername
	 * makes that method clear all cached data before routing.
	 */
	private String mUsername, mPassword, mCommunityID, mCommunityName;
	private final static String TAG = "SplashActivity";

	@Override
	protected void initUIView() {
		setContentView(R.layout.activity_splash);
		super.initUIView();
		hideStatusBarAndNavigationBar();
	}

	@Override
	protected void onCheckServerHostHook() {
		// A Handler created here posts to the current thread's looper, so the privacy dialog
		// appears after this hook has returned, not inside it.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				DJDialogUtil.showPrivacyAndPolicyAlert(SplashActivity.this, new DJDialogUtil.OnGrantPrivacyAndPolicy() {
					@Override
					public void onGrant() {
						// Runs only after consent. If startup permissions are still needed and
						// verifyMultiPermissions returns false, startup resumes only through
						// onRequestPermissionsResult.
						if (DJCacheUtil.needRequestStartupPermissions(SplashActivity.this)) {
							if (PermissionUtil.verifyMultiPermissions(SplashActivity.this)) {
								afterRequestPermissions();
							}
						} else {
							afterRequestPermissions();
						}
					}
				});
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideStatusBarAndNavigationBar();
	}

	@Override
	protected void afterCheckServerHostHook() {
		// Reached from afterRequestPermissions once consent and permissions are settled.
		super.afterCheckServerHostHook();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void hideStatusBarAndNavigationBar(){
	};

	// ///////////////////////////////////////////////////////////////////////////////////////
	// 加载页,都有语言版本更新

	@Override
	protected void loadLayout() {
		// Swipe-back is disabled so the splash cannot be dismissed by gesture; onKeyDown swallows
		// Back for the same screen.
		setSwipeBackEnable(false);

		// The language is chosen only when none is stored. A default locale string containing
		// "zh_CN" (for example "zh_CN" or "zh_CN_#Hans") stores zh_CN; "zh_TW" or "en_GB" stores
		// en_US.
		if (StringUtil.isEmpty(CacheAppData.read(mContext, "language"))) {
			if (Locale.getDefault().toString().contains(Locale.SIMPLIFIED_CHINESE.toString())) {
				CacheAppData.keep(mContext, "language", "zh_CN");
			} else {
				CacheAppData.keep(mContext, "language", "en_US");
			}
		}
		// Reset to 0 on every launch.
		CacheAppData.keepInt(mContext, "activeActivity", 0);

		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Legacy per-user switch keys are migrated before the base layout loads, so later reads
		// see the new key names.
		cacheUpgrade();

		// Both keys get the system WebView user agent. Each call builds a WebView, so this must
		// stay on the UI thread; commit writes synchronously.
		sp.edit().putString("x5ViewVersion", new WebView(this).getSettings().getUserAgentString())
				.commit();
		sp.edit().putString("webViewVersion", new WebView(this).getSettings().getUserAgentString())
				.commit();
		super.loadLayout();
	}
	
	@Override
	protected void findView() {
		setTitleOffSet(mContext);
		copyRight = (TextView) findViewById(R.id.copyRight);
		((TextView) findViewById(R.id.starting)).setVisibility(View.INVISIBLE);
		// App code 166 removes the label completely (GONE takes no layout space); other codes only
		// get a different text below.
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("166")){
			copyRight.setVisibility(View.GONE);
		}
		if (Configuration.isDangJianDev(mContext)) {
			copyRight.setText(getResources().getString(R.string.text_copy_right2_e));
		} else {
			copyRight.setText(getResources().getString(R.string.text_copy_right2));	
		}
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void beforeProcess() {
		// INVISIBLE keeps the label's space. For app code 166 the next check then overrides it
		// with GONE, so that code always ends with no space reserved.
		if (Configuration.isCustomization(mContext) || 
				Configuration.getAppCode(mContext, R.string.app_code).equals("149")||
				Configuration.getAppCode(mContext, R.string.app_code).equals("166")) {
			copyRight.setVisibility(View.INVISIBLE);
		}
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("166")){
			copyRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 将当前用户信息上传到Bugly平台，用于发生Crash时，进行跟踪使用，
	 * <p>
	 * 仅在用户升级App时，做此处理，减少上传的流量
	 */
	private void uploadUserDeviceInfoToBuglyIfNeed() {
		// Upload happens only when the default model carries a non-blank user name; afterProcess
		// calls this only when the stored app version differs from the current one.
		UserRelativeDeviceInfo model = UserRelativeDeviceInfo.buildDefault(mContext);
		if(StringUtil.isNotBlank(model.getUserName())) {
			ServiceFactory.getLoginService(mContext).uploadUserInfoToBugly(model.getUserName(), model.getLoginType());
		}
	}

	@Override
	protected void afterProcess() {
		ProtocolUtil.init(this);
		//设置OS状态栏的颜色
		BaseApplication.statusBarColor = ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);
		//加载配置
		Configuration.init(mContext);

		try {
			// Any failure to delete the shortcut is logged and ignored so startup continues.
			AppShortCutUtil.deleteShortCut(mContext, SplashActivity.class);
		} catch (Exception e) {
			Log.e(TAG, "删除shortcut出现错误");
		}

		String appVersionNew = PhoneUtil.getAppVersion(mContext);
		String appVersionLast = CacheAppData.read(SplashActivity.this, "appVersion");
		boolean isAppNewVersion = false;
		// An empty stored version means no earlier launch recorded one. Only the rating flags and
		// first-install time are set then, and isAppNewVersion stays false. Any different string
		// counts as a new version: stored "2.1.0" with current "2.2.0" resets the use counter and
		// the rating flags.
		if (StringUtil.isNotEmpty(appVersionLast)) {
			isAppNewVersion = !appVersionLast.equals(appVersionNew);
			if (isAppNewVersion) {
				CacheAppData.keepInt(mContext, "appUseNum", 0);
				CacheAppData.keepBoolean(mContext, "isRateCancel", false);
				CacheAppData.keepBoolean(mContext, "isRated", false);
				CacheAppData.keepLong(SplashActivity.this, "firstInstallAppTime", System.currentTimeMillis());
				//升级后需要将用户信息上传Bugly
				uploadUserDeviceInfoToBuglyIfNeed();
			}

			if (StringUtil.isNotEmpty(appVersionNew)) {
				// A result of 1 means the current version is newer. Only that upgrade case, with a
				// non-guest person ID, app code 153 and the customization flag, sets
				// isNeedClearLoginEnterLogin to "1"; onCheckVersionFinished consumes it to log
				// out. Equal or older versions are only logged.
				int compareVersion = Utils.compareVersion(appVersionNew, appVersionLast);
				if (compareVersion == 1) {
					Log.i("compareVersion", "左边大:" + "appVersion" + appVersionNew);
					String personID = DJCacheUtil.readPersonID();
					if (StringUtil.isNotEmpty(personID)&&!"guest".equals(personID)) {
						if(Configuration.getAppCode(mContext, R.string.app_code).equals("153")&&Configuration.isCustomizationSupport(mContext, R.string.isNeedClearLoginEnterLogin)){//升级版本需要清除登录数据
							DJCacheUtil.keep("isNeedClearLoginEnterLogin", "1");
						}
					}
				}else if(compareVersion == -1){
					Log.i("compareVersion", "右边大:" + "appVersionLast" + appVersionLast);
				}else if(compareVersion == 0) {
					Log.i("compareVersion", "版本号相等");
				}
			}
		} else {
			CacheAppData.keepBoolean(mContext, "isRateCancel", false);
			CacheAppData.keepBoolean(mContext, "isRated", false);
			CacheAppData.keepLong(SplashActivity.this, "firstInstallAppTime", System.currentTimeMillis());
		}

		// The use counter only grows while the user has neither rated nor cancelled, and only for
		// app code 129. It was reset to 0 above on a version change, so the first launch after an
		// upgrade stores 1.
		if (!CacheAppData.readBoolean(mContext, "isRateCancel", false) && !CacheAppData.readBoolean(mContext, "isRated", false) && Configuration.getAppCode(mContext, R.string.app_code).equals("129")) {
			int appUseNum = CacheAppData.readInt(mContext, "appUseNum", 0);
			appUseNum++;
			CacheAppData.keepInt(mContext, "appUseNum", appUseNum);
		}

		// The per-user lock flag key is the person ID followed by "_lock_key".
		boolean fingerprint_lock = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false);
		// On the first launch of a new version, with gestures enabled, no lock set and a saved
		// token, the lock setup screen opens. Its result (request 1003) comes back through
		// onActivityResult into onCheckVersionFinished.
		if (Configuration.isSupport(mContext, R.string.OpenGestures) && isAppNewVersion && !fingerprint_lock && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
			Intent lockIntent = new Intent(mContext, LockSetupActivity.class);
			lockIntent.putExtra("isLogin", true);
			lockIntent.putExtra("isNewApp", isAppNewVersion);
			startActivityForResult(lockIntent, 1003);
		} else {
			// The per-user lockPattern value picks the branch: 1 opens LockActivity, and 0 with
			// every-time login opens LoginActivity.
			int activeActivity = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
			if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && Configuration.isSupport(mContext, R.string.OpenGestures) && activeActivity == 1 && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				//每次需要启动APP时，检查用户是否已经登录
				Intent i = new Intent(mContext, LockActivity.class);
				startActivityForResult(i, 1003);
			} else if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && (!Configuration.isSupport(mContext, R.string.OpenGestures) || activeActivity == 0) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				Intent i = new Intent(mContext, LoginActivity.class);
				i.putExtra("WhetherEveryTimeLogin", true);
				i.putExtra("needAdd", true);
				i.putExtra("visited", true);
				this.startActivity(i);
				showIntroActivity();
			} else {
				onCheckVersionFinished();
			}
		}
		// Written last, so every comparison above saw the previous version; the next launch
		// compares against this value.
		CacheAppData.keep(SplashActivity.this, "appVersion", appVersionNew);
	}

	/**
	 * 版本更新完毕后，会直接回调这个方法，之后进入登录流程；
	 * 为什么不见名知意，叫做进入登录流程的方法呢？有产品的需求哈。
	 */
	@SuppressWarnings("deprecation")
	private void onCheckVersionFinished() {
		// The storage check and cache pruning start before any routing decision.
		checkMemorySize();
		// 启动来源：0 桌面，1 推送，2 分享，3 注册用户，4 其他URL
		int from = 0;

		Intent i_intent = getIntent();
		// 如果是从scheme页面 跳转过来的
		Uri uri = i_intent.getData();
		if (uri != null) {

			mUsername = uri.getQueryParameter("Username");
			mPassword = uri.getQueryParameter("Password");
			mCommunityID = uri.getQueryParameter("communityID");
			mCommunityName = uri.getQueryParameter("communityName");

			// A URI launch marks the source as 4; a non-empty user name below replaces it with 3.
			from = 4;
		}

		// 如果能获取到用户名，说明该用户是通过另外途径跳转到这页，那么就清除内存和缓存数据
		if (!StringUtil.isEmpty(mUsername)) {
			// Clears all cached data, so later reads of person ID, token and community come from
			// the emptied cache.
			DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
			from = 3;
		}

        final AccessToken accessToken = AccessTokenKeeper.read();
		// Refreshes in the background when a token exists, canRefresh does not return 1, and the
		// experience state is ExpStateNo. Routing continues without waiting, and success is only
		// logged.
		if (StringUtil.isNotBlank(accessToken.getAccess_token()) && AccessTokenKeeper.canRefresh(accessToken) != 1
				&& Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
			// 刷新 token
			ServiceFactory.getOauthService(mContext).refresh(accessToken.getRefresh_token(), new DefaultDataCallbackHandler<Void, Void, AccessToken>() {
				@Override
				public void onSuccess(AccessToken data) {
					Logger.I(TAG, "刷新AccessToken成功！");
				}

			});
		}

		// Read before any branch changes the cache; only the default branch uses it.
		String currentCommunityID = DJCacheUtil.readCommunityID();
		String needClearData = DJCacheUtil.read("isNeedClearLoginEnterLogin", "0");
		// The flag set by afterProcess acts once: it is reset to "0", the entry type is set to -1
		// and the user is logged out, and no screen is started here.
		if (StringUtil.isNotEmpty(needClearData)  && needClearData.equals("1")) {
			DJCacheUtil.keep("isNeedClearLoginEnterLogin", "0");
			CacheAppData.keepInt(mContext, "mobile.enter.type", -1);
			NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
		} else {
			int type = CacheAppData.readInt(mContext, "mobile.enter.type", -1);
			// Entry type 2 works without login. A missing person ID becomes "guest". Without a
			// token the community category screen opens with noLogin 1; with a token, a stored
			// community leads to MainActivity, otherwise the category screen opens with noLogin 4.
			if (type == 2) {
				// 免登录
				if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
					DJCacheUtil.keepPersonID(mContext, "guest");
				}
				if (StringUtil.isEmpty(accessToken.getAccess_token())) {
					Intent mainIntent = new Intent(mContext, CommunityCategoryActivity.class);
					mainIntent.putExtra("noLogin", 1);
					startActivity(mainIntent);
				} else {
					// 先进入mainactivity，再在mainactivity中获取community的窗口
					if (StringUtil.isNotEmpty(DJCacheUtil.readCommunityID())) {
						startActivity(new Intent(mContext, MainActivity.class));
					} else {
						Intent mainIntent = new Intent(mContext, CommunityCategoryActivity.class);
						mainIntent.putExtra("noLogin", 4);
						startActivity(mainIntent);
					}
				}
				showIntroActivity();
				finish();
			} else if (type == 1) {
				// 1,免登录_身份验证-跳转到身份验证界面
				if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
					DJCacheUtil.keepPersonID(mContext, "guest");
				}
				String mEnterCommunityID = CacheAppData.read(mContext, "enterCommunityID");
				if (StringUtil.isEmpty(mEnterCommunityID)) {
					Intent mainIntent = new Intent(mContext, LoginActivity.class);
					startActivity(mainIntent);
					finish();
				} else {
					if (StringUtil.isEmpty(accessToken.getAccess_token())) {
						DJCacheUtil.keepCommunityID(mEnterCommunityID);
					}
					Intent mainIntent = new Intent(mContext, MainActivity.class);
					startActivity(mainIntent);
				}
				showIntroActivity();
			} else {
				// Every other entry type drops enterCommunityID and targets LoginActivity unless a
				// case below changes the class.
				CacheAppData.remove(mContext, "enterCommunityID");
				Intent intent = new Intent(mContext, LoginActivity.class);
				
				if (!StringUtil.isEmpty(accessToken.getAccess_token())) {
					// A token with no current community opens login and exits the app with all
					// data cleared. The return skips the extras, the logging and the delayed
					// start.
					if (StringUtil.isEmpty(currentCommunityID)) {
						Intent splashIntent = new Intent(mContext, LoginActivity.class);
						startActivity(splashIntent);
						((GlobalApplication) mBaseApplication).exitApp(DJCacheUtil.ClearType.ClearTypeAll);
						return;
					} else {
						// canRefresh 0 or 1 goes straight to MainActivity with no delay. Any other
						// value shows the long-time toast and pre-fills the login screen with the
						// cached credentials.
						int flag = AccessTokenKeeper.canRefresh(accessToken);
						if (flag == 0) {
							delayActivity = false;
							if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
								intent.setClass(mContext, MainActivity.class);
							} else {
								intent.setClass(mContext, MainActivity.class);
							}

						} else if (flag == 1) {
							delayActivity = false;
							intent.setClass(mContext, MainActivity.class);
						} else {
							ToastUtil.showMessage(mContext, this.getResources().getString(R.string.splash_login_long_time));
							intent.putExtra("Username", CacheAppData.read(mContext, "Username"));
							intent.putExtra("Password", CacheAppData.read(mContext, "Password"));
						}
					}
				} else {
					// Without a token, the login screen gets the credentials from the launching
					// URI; they are null when there was none.
					intent.putExtra("Username", mUsername);
					intent.putExtra("Password", mPassword);
				}

				intent.putExtra("communityID", mCommunityID);
				intent.putExtra("communityName", mCommunityName);
				
				Bundle bundle = getIntent().getExtras();
				// When extras exist, appfrom overrides the source computed earlier. A URI launch
				// (4) whose extras lack appfrom ends as 0. Push (1) forwards the notification
				// fields.
				if (null != bundle) {
					// 读取启动来源及推送参数
					from = bundle.getInt("appfrom", 0);
					if (1 == from) {
						intent.putExtra("notifyfeedid", bundle.getString("notifyfeedid"));
						intent.putExtra("notifycommunityid", bundle.getString("notifycommunityid"));
						intent.putExtra("notifycommunityname", bundle.getString("notifycommunityname"));
						intent.putExtra("notifytype", bundle.getString("notifytype"));
						intent.putExtra("notifypID", bundle.getString("notifypID"));
						intent.putExtra("from", 1);
					}
				}
				
				// 处理外部分享
				String action = getIntent().getAction();
				String type1 = getIntent().getType();
				// A share with a MIME type switches the target to MCommunityActivity when a token
				// exists; otherwise it goes to the login screen with the shared data attached.
				if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && type1 != null) {
					if (Intent.ACTION_SEND.equals(action)) {
						// 判断是否需要跳转到登录界面
						if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
							intent.setClass(mContext, MCommunityActivity.class);
						}
						if ("text/plain".equals(type1)) {
							// 设置要分享的内容
							intent.putExtra("shareContent", getIntent().getStringExtra(Intent.EXTRA_TEXT));
							from = 2;
						} else if (type1.startsWith("image/")) {
							// 设置要分享的图片Uri
							Uri uri2 = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
							ArrayList<Uri> imageUris = new ArrayList<Uri>();
							imageUris.add(uri2);

							intent.putExtra("shareContent", getIntent().getStringExtra(Intent.EXTRA_TEXT));
							intent.putParcelableArrayListExtra("shareImage", imageUris);
							from = 2;
						} else {
							from = bundle.getInt("appfrom", 0);
							ToastUtil.showMessage(mContext, this.getResources().getString(R.string.splash_nonsupport_share));
						}
					} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
						if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
							intent.setClass(mContext, MCommunityActivity.class);
						}
						if (type1.startsWith("image/")) {
							intent.putExtra("shareContent", getIntent().getStringExtra(Intent.EXTRA_TEXT));
							intent.putParcelableArrayListExtra("shareImage", getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
						}
						from = 2;
					} else {
						from = bundle.getInt("appfrom", 0);
						ToastUtil.showMessage(mContext, this.getResources().getString(R.string.splash_nonsupport_share));
					}
				}

				// The final source goes into the intent and is logged once as a StartUp event.
				intent.putExtra("from", from);
				if (1 == from) {
					MLogger.onEvent(mContext, "StartUp", "Push");
				} else if (2 == from) {
					MLogger.onEvent(mContext, "StartUp", "Share");
				} else if (3 == from) {
					MLogger.onEvent(mContext, "StartUp", "RegisterUser");
				} else if (4 == from) {
					MLogger.onEvent(mContext, "StartUp", "OtherURL");
				} else {
					MLogger.onEvent(mContext, "StartUp", "Desktop");
				}

				// Posts to this thread's looper: 1000 ms for the login path, 0 ms when a usable
				// token sends the user straight to MainActivity.
				if (delayActivity) {
					new Handler().postDelayed(new DelayStartActivity(intent, from), 1000);
				} else {
					new Handler().postDelayed(new DelayStartActivity(intent, from), 0);
				}
			}
		}
	}

	private void showIntroActivity() {
		// The intro opens only when its customization switch is on.
		if (Configuration.isCustomizationSupport(mContext, R.string.intro_switch)) {
			startIntroActivity();
		}

		String cache = CacheAppData.read(mContext, "ad_native_cache");
		// With no cached ad, one is fetched; content is cached as JSON and its image downloaded.
		// An empty string is stored when there is no content, so the next call fetches again. The
		// ad screen itself only appears on a later call, once the image file exists.
		if (StringUtil.isEmpty(cache)) {
			ServiceFactory.getAdService(mContext).getCurrentAd(DJCacheUtil.readPersonID(), Configuration.getCustomID(mContext), new DataCallbackHandler<Void, Void, MReturnData<MAdModel>>() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(MReturnData<MAdModel> data) {
					super.onSuccess(data);
					if (null != data && null != data.getContent()) {
						String adJson = JSONUtil.toJSON(data);
						CacheAppData.keep(mContext, "ad_native_cache", adJson);
						if (null != data.getContent()) {
							MAdModel model = data.getContent();
							SplashActivity.this.downLoadAdImage(model);
						}
					} else {
						CacheAppData.keep(mContext, "ad_native_cache", "");
					}
				}
			});
		} else {
			// The cached JSON is parsed back with a TypeToken because the generic
			// MReturnData<MAdModel> type is erased at runtime.
			Type type = new TypeToken<MReturnData<MAdModel>>(){}.getType();
			MReturnData<MAdModel> result = (MReturnData<MAdModel>) JSONUtil.parseJSON(CacheAppData.read(mContext, "ad_native_cache"), type);
			MAdModel model = result.getContent();
			if (null != model) {
				model.getEndDateTime();
				// Must match the directory and file name that downLoadAdImage writes.
				File file = new File(FilePathUtil.getOpenFolder() + "/ad/" + this.getString(R.string.packageName) + ".adImage.png");
				if (file.exists()) {
					startActivity(new Intent(mContext, AdShowActivity.class));
				} else {
					SplashActivity.this.downLoadAdImage(model);
				}
			}
		}

		// The delayed intro screen starts independently of the intro and ad logic above.
		if (Configuration.isSupport(mContext, R.string.intro_delay_switch)) {
			startActivity(new Intent(mContext, IntroDelayShowActivity.class));
		}
	}

	private void startIntroActivity() {
		// The first run records the version and shows either the video intro or the image intro.
		// The video plays only when a raw "media" resource resolves to a non-zero ID and the intro
		// order is VideoThanGuide. A later version change only sets the update flags and records
		// the new version; the same version does nothing.
		if (CacheAppData.read(mContext, "introVersion_new") == null) {
			CacheAppData.keep(mContext, "introVersion_new", PhoneUtil.getAppVersion(mContext));
			sp.edit().putBoolean("slid_tip_show", true).commit();
			if (ResourceUtils.getResourceID(mContext, "media", "raw", 0) != 0 && Configuration.getIntroSort(mContext).equals("VideoThanGuide")) {
				startActivity(new Intent(mContext, IntroVideoActivity.class));
			} else {
				Intent intentIntro = new Intent(mContext, IntroActivity.class);
				String[] background = mContext.getResources().getStringArray(R.array.intro_background);
				String[] image = mContext.getResources().getStringArray(R.array.intro_logo);
				intentIntro.putExtra("background", background);
				intentIntro.putExtra("image", image);
				startActivity(intentIntro);
			}
			// Passing 0 for both animations makes the intro appear without a transition.
			overridePendingTransition(0, 0);
		} else if (!(PhoneUtil.getAppVersion(mContext).equals(CacheAppData.read(mContext, "introVersion_new")))) {
			CacheAppData.keepBoolean(mContext, "update_main_show", true);
			CacheAppData.keepBoolean(mContext, "update_feed_show", true);
			CacheAppData.keep(mContext, "introVersion_new", PhoneUtil.getAppVersion(mContext));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave the splash while routing is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// Logging is switched off before the base onStart runs.
		super.setCanLog(false);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below, following the push library's lifecycle reporting.
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both lock screens use 1003; any result code continues routing, including cancellation.
		if (requestCode == 1003) {
			onCheckVersionFinished();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setTitleOffSet(Context con) {
		// Only the device model M045 adjusts the toast Y offset, by the measured status bar
		// height.
		if ("M045".equals(Build.MODEL)) {
			DJToastUtil.noticeYOffSet = getStatusHeight();
		}
	}
	
	
	// 用于设置通知栏的透明，及显示方式
	@Override
	public void setStatusBar(){
		// On API 23 and above the status bar becomes transparent. On API 24 and above, reflection
		// also sets DecorView's semi-transparent scrim color to transparent; any failure is
		// ignored and the default scrim remains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
		      Window window = getWindow();  
		      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
		      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		      window.setStatusBarColor(Color.TRANSPARENT);
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		            try {
		                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
		                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
		                field.setAccessible(true);
		                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
		            } catch (Exception e) {

		            }
		        }
		      setStatusTextColor(true);
		}

	}
	
	

	/**
	 * 得到设备的透明状体高度
	 */
	public int getStatusHeight() {
		int statusHeight = 0;
		Rect localRect = new Rect();
		// The visible frame's top equals the status bar height when the bar is shown.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		// A top of 0 (for example before layout) falls back to the internal status_bar_height
		// dimension read by reflection. Every listed exception is printed and 0 is returned.
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
				statusHeight = getResources().getDimensionPixelSize(resourceId);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * Runs on the handler posted in onCheckVersionFinished.
	 */
	class DelayStartActivity implements Runnable {
		Intent intent;
		int appfrom;

		public DelayStartActivity(Intent i, int from) {
			intent = i;
			appfrom = from;
		}

		@Override
		public void run() {
			// 来自分享时先退出已有页面
			if (2 == appfrom) {
				mBaseApplication.exitApp();
			}
			
			startActivity(intent);
			// Intro and ad screens are started after the target, so they open above it.
			showIntroActivity();
		}
		
	}

	private Runnable delAppHistoryCache = new Runnable() {
		@Override
		public void run() {
			try {
				long downloadFodlderSize = FileUtil.getFileSize(FileUtil.getDownloadFolder());
				if (downloadFodlderSize > 0) {
					if (downloadFodlderSize / (1024 * 1024) > 300) {
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.MONTH, -1); 
						long lastTimeStamp = cal.getTimeInMillis();

						delFiles(FileUtil.getUpdateFolder().getAbsolutePath(), lastTimeStamp);

						delFiles(FileUtil.getDownloadFolder().getAbsolutePath(), lastTimeStamp);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
			}
		}
	};

	private void checkMemorySize() {
		// When SDcardUtil reports too little space for 10, only a toast is shown and no pruning
		// task starts.
		if (!SDcardUtil.isAvaiableSpace(10)) {
			ToastUtil.showMessage(mContext, this.getResources().getString(R.string.splash_cache_insufficient));
		} else {
			new DelAppHistoryCacheTask().execute();
		}
	}

	private class DelAppHistoryCacheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				long downloadFodlderSize = FileUtil.getFileSize(FileUtil.getDownloadFolder());
				if (downloadFodlderSize > 0) {
					DJCacheUtil.keepLong(getBaseContext(), "DownloadFolderSize", downloadFodlderSize);
					if (downloadFodlderSize / (1024 * 1024) > 300) {
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.MONTH, -1); 
						long lastTimeStamp = cal.getTimeInMillis();
						// Each folder gets its own DelFileTask, using the same cutoff time.
						new DelFileTask(lastTimeStamp).execute(FileUtil.getUpdateFolder().getAbsolutePath());
						new DelFileTask(lastTimeStamp).execute(FileUtil.getDownloadFolder().getAbsolutePath());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
			}
			return null;
		}
	}

	private class DelFileTask extends AsyncTask<String, Void, Void> {
		private long modifyTime;

		public DelFileTask(long modifyTime) {
			super();
			this.modifyTime = modifyTime;
		}

		@Override
		protected Void doInBackground(String... pathNamne) {
			// Only the first path argument is processed.
			delFiles(pathNamne[0], modifyTime);
			return null;
		}
	}

	/**
	 * 
	 * @param modifyTime
	 *            修改时间在该时间之前的删除
	 */
	@SuppressWarnings("deprecation")
	public void delFiles(String pathName, long modifyTime) {

		// Walks the tree recursively and deletes only files modified before the cutoff;
		// directories are never removed. With a cutoff one month ago, a file changed two months
		// ago goes and one changed last week stays. A null listFiles result is skipped, and delete
		// results are ignored.
		File f = new File(pathName);

		if (f.exists()) {
			if (f.isDirectory()) {
				File files[] = f.listFiles();
				if (files != null) {
					for (File file : files) {
						delFiles(file.getAbsolutePath(), modifyTime);
					}
				}
			} else {
				if (f.lastModified() < modifyTime) {
					f.delete();
				}
			}
		}

	}
	
	/**
	 * 将旧版本按用户保存的开关设置迁移到新的缓存键
	 */
	private void cacheUpgrade() {
		String personId = DJCacheUtil.readPersonID();
		// Migration runs only for a stored person ID. When key_exp is set, all data is cleared
		// first.
		if (StringUtil.isNotEmpty(personId) ) {

			if (DJCacheUtil.readBoolean(mContext, "key_exp", false)) {
				DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
			}
			
			// Each legacy key is the person ID joined directly to the switch name. Its value moves
			// to the underscore-joined key, and the old key is removed so it migrates once. A
			// value of -1 means the key is absent, so a stored -1 is never migrated.
			if (-1 != CacheAppData.readInt(mContext, personId + "SWITCH_SOUND", -1)) {
				CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), CacheAppData.readInt(mContext, personId + "SWITCH_SOUND", -1));
				CacheAppData.remove(mContext, personId + "SWITCH_SOUND");
			}
			
			if (-1 != CacheAppData.readInt(mContext, personId + "SWITCH_FLOW", -1)) {
				CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), CacheAppData.readInt(mContext, personId + "SWITCH_FLOW", -1));
				CacheAppData.remove(mContext, personId + "SWITCH_FLOW");
			}

			if (-1 != CacheAppData.readInt(mContext, personId + "SWITCH_VIBRATE", -1)) {
				CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), CacheAppData.readInt(mContext, personId + "SWITCH_VIBRATE", -1));
				CacheAppData.remove(mContext, personId + "SWITCH_VIBRATE");
			}
		}
	}
	
	private void downLoadAdImage(final MAdModel model) {
		// The ad directory is created before any download so downloadFile has a target.
		final File adImageDir = new File(FilePathUtil.getOpenFolder() + "/ad");
		if (!adImageDir.exists()) {
			adImageDir.mkdirs();
		}
		// A direct image URL wins; otherwise the URL is built from the image ID and the current
		// community. Each download runs on its own thread, and both write the file that
		// showIntroActivity checks.
		if (StringUtil.isNotEmpty(model.getAdImageUrl())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ProviderFactory.getFileProvider(mContext)
							.downloadFile(model.getAdImageUrl(), adImageDir.getAbsolutePath(), SplashActivity.this.getString(R.string.packageName) + ".adImage.png");
				}
			}).start();
		}else if (StringUtil.isNotEmpty(model.getAdImageID())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.D("djsq", "url == " + UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), model.getAdImageID(), "3"));
					ProviderFactory.getFileProvider(mContext)
							.downloadFile(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), model.getAdImageID(), "3"), adImageDir.getAbsolutePath(), SplashActivity.this.getString(R.string.packageName) + ".adImage.png");
				}
			}).start();
		}
		
	}
	
	private void afterRequestPermissions() {
		((GlobalApplication)getApplication()).initThirdParty();
		afterCheckServerHostHook();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request code 5 is marked as requested whatever the outcome.
		if (requestCode == 5) {
			// 无论如何都置为已请求启动时权限
			DJCacheUtil.maskStartupPermissionRequested(this);

			List<String> deniedList = new ArrayList<>();
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int result = grantResults[i];
				if (result != PackageManager.PERMISSION_GRANTED) {
					// 申请失败时记录
					deniedList.add(permission);
				}
			}

			// If everything is granted, startup continues. Otherwise a dialog offers either
			// continuing anyway or opening system settings.
			if (deniedList.isEmpty()){
				afterRequestPermissions();
			} else {
				DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_permission), mContext.getResources().getString(R.string.understand), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						afterRequestPermissions();
					}
				},mContext.getResources().getString(R.string.go_setting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent();
						// A new task is started from the application context, and the splash
						// finishes, so no routing runs on this launch.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Settings.ACTION_SETTINGS);
						mContext.startActivity(intent);

						// 关闭启动页
						finish();
					}
				}, false);

			}
		}
	}

}
