/*
 * Abstract base activity for screens. onCreate registers the instance with the BaseApplication,
 * stores it in the static activity field and runs a guide-tip flow kept in default
 * SharedPreferences. It then turns on swipe-back and runs the template steps loadLayout, findView,
 * setStatusBar, setListener, processLogic, addCutomeViews and refreshTheme, in that order. Clicks
 * that reach onClick go through a one-second same-id debounce before onClickEvent. The static
 * errorHandler turns task errors into toasts or, for code 1003, into a re-login dialog on the most
 * recently created activity. Lifecycle hooks also use a page-stop time in the application to
 * restart MLogger, and apply the saved language, orientation and status-bar settings.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateUtil;
import com.cydetia.mobile.android.libs.CustomDialog;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.android.libs.app.SwipeBackActivity;
import com.cydetia.mobile.android.tools.AppLanguageUtils;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.framework.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

	protected BaseApplication mBaseApplication;
	protected Context mContext;
	// 滑动返回
	protected SwipeBackLayout mSwipeBackLayout;
	// 对话框
	protected Dialog alertDialog;
	// 防重复点击
	protected View lastClickView;
	/**
	 * Time in milliseconds of the last click that was let through; isFastClick uses it together
	 * with lastClickView.
	 */
	protected long lastClick;
	// 获取当前Activity
	public static BaseActivity activity;

	// 日志是否开启
	protected boolean canLog = true;

	private static boolean isShowing = false;

	/**
	 * Assigned in onCreate; onResume, switchScreen and the swipe listener read it, so they depend
	 * on onCreate having run first.
	 */
	protected SharedPreferences sp;

	private static final String LANGUAGE = "language"; // 语言

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the Application to be a BaseApplication; any other type throws
		// ClassCastException here.
		mBaseApplication = (BaseApplication) this.getApplication();
		mBaseApplication.addActivity(this);
		mContext = this;
		activity = this;
		//新手引导设置
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		//记录当前的activity
		if ("MainActivity".equals(this.getClass().getSimpleName()) && sp.getBoolean("slid_tip_show", false)) {
			// While the slide tip is active, creating MainActivity records it as the current
			// screen and arms new_activity, so the next different screen can show the start tip.
			sp.edit().putString("current_activity", this.getClass().getSimpleName()).commit();
			sp.edit().putBoolean("new_activity", true).commit();
		}
		String curActivity = this.getClass().getSimpleName();
		// The start tip shows at most once, because start_part defaults to true and is set false
		// below. It also needs new_activity to be armed, the screen to differ from
		// current_activity, and the screen not to be on the exclusion list. Example: MainActivity
		// is recorded, then an unlisted DetailActivity opens, so the tip shows and both flags are
		// cleared.
		if (sp.getBoolean("start_part", true) && !sp.getString("current_activity", "").equals(curActivity) && sp.getBoolean("new_activity", false) && !curActivity.equals("SplashActivity")
				&& !curActivity.equals("MenuActivity") && !curActivity.equals("WebActivity") && !curActivity.equals("ImageActivity") && !curActivity.equals("ShareActivity") && !curActivity.equals("NewActivity")
				&& !curActivity.equals("NewFormActivity")&& !curActivity.equals("NewPushActivity")&& !curActivity.equals("QrcodeScanActivity")&& !curActivity.equals("AdShowActivity")
				&& !curActivity.equals("IntroVideoActivity")&& !curActivity.equals("QrcodeScanActivity")&& !curActivity.equals("MapSelectActivity")&& !curActivity.equals("LoginActivity")
				&& !curActivity.equals("IntroActivity")&& !curActivity.equals("CommunityCategoryActivity")) {
			// start_part记录是否是启动部分，是的话true，否则false
			// current_activity记录当前的activity
			new CustomDialog(mContext).setEnvent(R.drawable.ic_tip_start);
			sp.edit().putBoolean("start_part", false).commit();
			sp.edit().putBoolean("new_activity", false).commit();
		}

		// 滑动返回
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(1);
		// 初始化UI方面默认逻辑
		initUIView();
		// The listener is added after initUIView. Scroll state 2 while slid_tip_show is set marks
		// show_over, so the next onResume shows the completion tip. State 0 clears show_over
		// again.
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChange(int i, float v) {
				if (i == 2 && sp.getBoolean("slid_tip_show", false)) {
					sp.edit().putBoolean("show_over", true).commit();
				}
				if (i == 0 && sp.getBoolean("slid_tip_show", false)) {
					sp.edit().putBoolean("show_over", false).commit();
				}
			}

			@Override
			public void onEdgeTouch(int i) {

			}

			@Override
			public void onScrollOverThreshold() {

			}
		});

		// On API 23 and below the saved language is also applied through switchLanguage here;
		// newer versions rely only on attachBaseContext.
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
			switchLanguage(CacheAppData.read(mContext, LANGUAGE));
		}

	}

	@Override
		protected void onResume() {
		//提示内容完成弹窗
		if (sp.getBoolean("show_over", false)) {
			// The completion tip shows once: show_over is cleared right away, and clearing
			// slid_tip_show stops the swipe listener and MainActivity from re-arming the flow.
			new CustomDialog(mContext).setEnvent(R.drawable.iv_tip_over);
			sp.edit().putBoolean("show_over",false).commit();
			//小手结束弹窗
			sp.edit().putBoolean("slid_tip_show", false).commit();
		}
		// Runs before super.onResume, so the orientation request is made before the activity
		// becomes visible.
		switchScreen();
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 初始化UI及相关组件
	 */
	protected void initUIView() {
		// 加载布局
		loadLayout();
		// 获取控件
		findView();
		// Android Api 23 以上适配
		if (Build.VERSION.SDK_INT >= 23) {
			setStatusBar();
		}
		// 设置事件监听
		setListener();
		// 处理业务逻辑
		processLogic();
		// 添加自定义组件
		addCutomeViews();
		// 动态换肤
		refreshTheme();
	}

	@Override
	public final void onClick(View view) {
		// A click rejected as too fast never reaches onClickEvent.
		if (isFastClick(view)) {
			return;
		}
		onClickEvent(view);
	}

	/**
	 * 判断两次点击间隔时间是否大于1000毫秒
	 * 
	 * @param view
	 * @return
	 */
	protected boolean isFastClick(View view) {
		// Rejected clicks do not refresh lastClick, so the window counts from the last accepted
		// click. Example: id X accepted at 0 ms, X at 800 ms is dropped, and X at 1100 ms is
		// accepted because 1100 > 1000. A view with a different id is accepted at once.
		if (null != lastClickView && lastClickView.getId() == view.getId() && System.currentTimeMillis() - lastClick <= 1000) {
			return true;
		}
		lastClickView = view;
		lastClick = System.currentTimeMillis();
		return false;
	}

	@Override
	protected void onDestroy() {
		// The shared progress dialog is hidden only when it was created with this activity's
		// context.
		if (null != ProgressLoading.getProgressDialog() && ProgressLoading.getProgressDialog().getContext() == mContext) {
			ProgressLoading.progressHide();
		}
		progressHide();
		mBaseApplication.removeActivity(this);
		// When the last registered activity is destroyed, the logging session is ended.
		if (mBaseApplication.isEmptyActivityList()) {
			MLogger.end(getApplicationContext());
		}
		super.onDestroy();
	}

	public void progressShow(String message) {
		progressShow(message, true);
	}

	public void progressShow(String message, boolean cancelable) {
		// 用来处理Can not perform this action after onSaveInstanceState
		if (!isFinishing()) {
			// Skipped while finishing, so a late call from a callback does not open a dialog on a
			// closing activity.
			ProgressLoading.progressShow(mContext, message, cancelable);
		}
	}

	public void progressHide() {
		ProgressLoading.progressHide();
	}

	/**
	 * 弹窗
	 * 
	 * @param title
	 * @param message
	 * @param btnLeftText
	 * @param btnLeftListener
	 * @param btnRightText
	 * @param btnRightListener
	 */
	public void showConfirmPrompt(String title, String message, String btnLeftText, DialogInterface.OnClickListener btnLeftListener, String btnRightText,
			DialogInterface.OnClickListener btnRightListener) {
		// Only one prompt at a time: a call made while alertDialog is still showing is dropped,
		// not queued.
		if (null != alertDialog && alertDialog.isShowing()) {
			return;
		}
		alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setNegativeButton(btnLeftText, btnLeftListener).setPositiveButton(btnRightText, btnRightListener).show();
	}

	/**
	 * Static and shared by every activity and task. Checks run in order: 8000 and 9000 are always
	 * toasted. Otherwise a pending update replaces any other message with e3006. Then 1003 opens
	 * re-login on the static activity, 1001 is only logged, and any other code is toasted unless
	 * its description is the "未知错误" text.
	 */
	public static ITaskHandler errorHandler = new ITaskHandler() {

		@Override
		public void handleFinal() {
			ProgressLoading.progressHide();
		}

		@Override
		public void handleError(AppException exception) {
			ProgressLoading.progressHide();
			int errorCode = exception.getErrorCode();
			if (errorCode == 8000 || errorCode == 9000) {
				ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(errorCode));
				return;
			}
			if (UpdateUtil.checkIsUpdate(DJUtil.application())) {
				ToastUtil.showMessage(DJUtil.application(), ErrorCode.e3006.content());
				return;
			}
			if (errorCode == 1003) {
				if (null != activity) {
					activity.receiverAuth();
				}
			} else if (errorCode == 1001) {
				Log.i("Authorization", "Access token缺失");
			} else {
				if (!ErrorCode.desc(errorCode).equals("未知错误")) {
					ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(errorCode));
				}
			}
		}
	};

	/**
	 * 设置日志是否开启
	 * 
	 * @param canLog
	 */
	public void setCanLog(boolean canLog) {
		this.canLog = canLog;
	}

	@Override
	protected void onStart() {
		Long timediff = mBaseApplication.getPageStopTime();
		// A value of 0 means no stop was recorded. Example: stopped at 100000 ms and started at
		// 140000 ms gives 40000 > 30000, so MLogger.begin runs; a 20000 ms gap does not restart
		// it.
		if (timediff > 0 && (new Date().getTime() - timediff) > 30 * 1000) {
			MLogger.begin(mContext);
		}
		// Reset so the next start only reacts to a new onStop timestamp.
		mBaseApplication.setPageStopTime(0L);
		super.onStart();
	}

	@Override
	protected void onStop() {
		mBaseApplication.setPageStopTime(new Date().getTime());
		super.onStop();
	}

	/**
	 * isShowing is static so only one re-login dialog exists across all activities; it is reset on
	 * successful login or cancel, and also when the dialog is not shown because the activity is
	 * finishing.
	 */
	public void receiverAuth() {
		if (isShowing) {
			return;
		}
		// Set before the dialog is built, so a second 1003 error that arrives during setup is
		// ignored.
		isShowing = true;

		// The dialog is built on this activity so it has a valid window token.
		final Dialog dlg = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) (DJUtil.application().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fr_activity_login_sample, null);
		TextView message = (TextView) layout.findViewById(R.id.message);
		final TextView username = (TextView) layout.findViewById(R.id.username);
		final TextView password = (TextView) layout.findViewById(R.id.password);
		Button login = (Button) layout.findViewById(R.id.login);
		message.setText("您长时间未登录，帮您重新登录");
		// Pre-fills the cached credentials so the user can usually just tap login.
		username.setText(CacheAppData.readUserName(mContext));
		password.setText(CacheAppData.readUserPassword(mContext));

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No network call is made while offline; the dialog stays open.
				if (!NetUtil.checkNet(DJUtil.application())) {
					ToastUtil.showMessage(DJUtil.application(), "请检查网络");
					return;
				}
				String user = username.getText().toString();
				String pwd = password.getText().toString();
				// Login failures go through errorHandler. A 1003 raised there calls receiverAuth,
				// which returns at once because isShowing is still true, so no second dialog
				// stacks up.
				if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(pwd)) {
					// oauth
					BaseServiceFactory.getOauthService(DJUtil.application()).oauth(user, pwd, new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {
						@Override
						public void onSuccess(AccessToken result) {
							// The token is stored before the flag is cleared and the dialog
							// dismissed.
							AccessTokenKeeper.keep(result);
							isShowing = false;
							dlg.dismiss();
						}
					});
				} else {
					ToastUtil.showMessage(DJUtil.application(), "用户名或密码不能为空");
				}
			}

		});

		dlg.setContentView(layout);
		Window dialogWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is fixed at 267 dp converted to pixels for the device; the height wraps the
		// content.
		lp.gravity = Gravity.CENTER;
		// 非常重要：设置对话框窗口的大小
		lp.width = PhoneUtil.dip2px(DJUtil.application(), 267);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isShowing = false;
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// isDestroyed exists only from API 17, so older versions check isFinishing alone.
			if (!isFinishing() && !isDestroyed()) {
				dlg.show();
			} else {
				isShowing = false;
			}
		} else {
			if (!isFinishing()) {
				dlg.show();
			} else {
				isShowing = false;
			}
		}
	}

	/**
	 * Every call resets the configuration to defaults, which keeps font scale fixed at the default;
	 * the locale that switchLanguage set is kept.
	 */
	@Override
	public Resources getResources() {// 重写getResources方法，使用默认配置
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// setToDefaults also resets the locale, so the current locale is copied back before the
		// update; otherwise switchLanguage's choice would be lost on the next call.
		config.locale = res.getConfiguration().locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	// 切换语言
	protected void switchLanguage(String language) {
		// 获取资源对象
		Resources resources = getResources();
		// 获取设置对象
		Configuration config = resources.getConfiguration();
		// 获取屏幕参数
		DisplayMetrics dm = resources.getDisplayMetrics();
		// zh_CN设置为简体中文，en_US设置为英文，其他设置为繁体中文
		if (StringUtil.isNotEmpty(language) && language.equals("zh_CN")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (StringUtil.isNotEmpty(language) && language.equals("en_US")) {
			config.locale = Locale.ENGLISH;
		} else {
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		// 更新配置
		resources.updateConfiguration(config, dm);
		// The raw argument is stored, not the chosen locale, so an unknown or empty code read back
		// later maps to Traditional Chinese again.
		CacheAppData.keep(mContext, LANGUAGE, language);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registered result callbacks are dispatched first, then the platform handling runs.
		OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void switchScreen() {
		// isPad in preferences: -1 means not yet detected, 0 means tablet (forced landscape), 1
		// means phone (orientation left alone). Detection runs once and is cached. Example: the
		// first run on a tablet stores 0, and later resumes go straight to the landscape branch.
		if (BaseApplication.mApplication.isSupportPad()){
			if (sp.getInt("isPad", -1) == 0) {
				if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else if (sp.getInt("isPad", -1) == -1) {
				if (PhoneUtil.isPad(this)) {
					if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					sp.edit().putInt("isPad", 0).commit();
				} else {
					sp.edit().putInt("isPad", 1).commit();
				}
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Runs before onCreate, so the language is read through the base context.
		String language = CacheAppData.read(base, LANGUAGE);
		super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, language));
	}

	public void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (Build.VERSION.SDK_INT >= 24) {
				try {
					// On API 24 and up, reflection sets the decor view's semi-transparent
					// status-bar colour field to 0. Exceptions are swallowed, so where that
					// internal class or field is missing this step does nothing.
					Class<?> clazz = Class.forName("com.android.internal.policy.DecorView");
					Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
					field.setAccessible(true);
					field.setInt(getWindow().getDecorView(), 0);  //改为透明
				} catch (Exception e) {
				}
			}
			Window window = getWindow();
			// setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// FLAG_TRANSLUCENT_STATUS cleared.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
			window.setStatusBarColor(BaseApplication.statusBarColor);
			setStatusTextColor(true);
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Returns 0 when the platform has no status_bar_height dimension.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public boolean isLightColor(@ColorInt int color) {
		// Luminance runs from 0 to 1. Example: white gives 1.0 (light) and black gives 0.0 (not
		// light).
		return ColorUtils.calculateLuminance(color) >= 0.5;
	}

	/**
	 * The text colour follows BaseApplication.isStatusBarFontColorBlack. On Xiaomi the MIUI flag
	 * is set as well. setSystemUiVisibility replaces the whole flag set, so other system UI flags
	 * on the decor view are cleared.
	 */
	public void setStatusTextColor(boolean dark) {
		if (BaseApplication.isStatusBarFontColorBlack) {
			if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
				setStatusBarDarkMode(true, this);
			}
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
				setStatusBarDarkMode(false, this);
			}
			getWindow().getDecorView().setSystemUiVisibility(0);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are forwarded to PermissionUtil after the framework has handled them.
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void setStatusBarDarkMode(boolean darkmode, Activity activity){
		Class<? extends Window> klass = activity.getWindow().getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			// setExtraFlags takes a value and a mask. Passing the dark-mode flag or 0, with that
			// flag as the mask, sets or clears only that bit. On devices without these MIUI
			// classes the lookup throws and only a stack trace is printed.
			Method extraFlagField = klass.getMethod("setExtraFlags", int.class, int.class);
			// MIUI状态栏深色字体
			extraFlagField.invoke(activity.getWindow(),darkmode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载布局方法
	 */
	protected abstract void loadLayout();

	/**
	 * 获取所有控件的方法
	 */
	protected abstract void findView();

	/**
	 * 添加自定义控件
	 */
	protected void addCutomeViews() {

	}

	/**
	 * 获取扩展参数
	 * 
	 * @return
	 */
	public Map<String, Object> getExtended() {
		// Returns null by default, so callers must handle null unless a subclass overrides it.
		return null;
	};

	/**
	 * 设置所有控件的监听事件方法
	 */
	protected abstract void setListener();

	/**
	 * 该方法用于处理业务逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 处理所有组件的点击事件<br/>
	 * 该方法仅为所组件设置了同一的监听，具体业务逻辑请在本方法中根据不同的组件id进行相应的逻辑处理
	 */
	protected abstract void onClickEvent(View view);

	/**
	 * 设置TagName
	 * 
	 * @return
	 */
	public String getTagName() {
		// Also returns null unless a subclass overrides it.
		return null;
	};

	/**
	 * 设置PageID
	 * 
	 * @return
	 */
	public abstract String getPageID();

	/**
	 * 动态换肤，在initUIView内执行，如果没有，重载空实现即可。
	 */
	protected void refreshTheme() {
	}
}
