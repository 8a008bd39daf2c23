/*
 * Serves as the common base for screens: on top of BaseActivity it keeps a shared count of started
 * activities, listens for app-internal broadcasts, and offers dialog, toast and title-bar helpers.
 * A theme broadcast runs refreshTheme, which re-applies colors to the views collected in
 * customViews. An authorization broadcast is received only between onResume and onPause, and leads
 * to a relogin prompt or a kicked-offline prompt. If the user leaves the screen without confirming
 * the kicked-offline prompt, the next pause forces the logout. Observers of extra lifecycle events
 * are kept in a list created in onCreate, so registering one before onCreate runs would fail on a
 * null list.
 */
package com.cydetia.view.main.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.lifecircle.ILifeCircleExtraObserver;
import com.cydetia.view.lifecircle.ILifeCircleExtraOwner;
import com.cydetia.view.lifecircle.OnLifeCircleExtraState;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class CydetiaBaseActivity extends BaseActivity implements ILifeCircleExtraOwner {

	/**
	 * Taken from the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	protected GlobalApplication mApplication;

	protected CacheAppData cacheApp;

	protected TopbarView topbarView; // 标准TopBar

	protected LayoutInflater inflater;

	/**
	 * Mixed list of IRefreshView and CustomView entries, filled only through addCustomViews and
	 * read by refreshCustomViews; entries of any other type are skipped there.
	 */
	protected List<Object> customViews = new ArrayList<Object>();

	protected ThemeReceiver themeReceiver;

	protected SkinManager skinManager;

	private CommonReceiver authReceiver;

	/**
	 * Set when a kicked-offline prompt is shown and cleared when its button is tapped; onPause
	 * reads it to log out anyway if the screen is left with the prompt unanswered.
	 */
	private boolean kickFlag = false;

	public int curStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mApplication = (GlobalApplication) getApplication();
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cacheApp = CacheAppData.getInstance(this);
		skinManager = SkinManager.getInstance(this);

		super.onCreate(savedInstanceState);
		// 注册主题监听广播
		themeReceiver = new ThemeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("theme");
		// The theme receiver stays registered for the whole life of the activity and is removed
		// only in onDestroy, so theme broadcasts are handled even while the screen is stopped.
		registerAppReceiver(themeReceiver, filter);

		curStatus = DJCacheUtil.readStatusInt(mContext);

		// The capacity of one is only an initial size; the list grows as observers are added.
		lifeCircleExtraObservers = Collections.synchronizedList(new ArrayList<ILifeCircleExtraObserver>(1));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Observers hear RESTART only here; onRestart runs when a stopped activity comes back, not
		// on its first start.
		notifyLifeCircleExtra(OnLifeCircleExtraState.RESTART);
	}

	/**
	 * 统计处于活动状态的Activity数量
	 */
	@Override
	protected void onStart() {
		// The counter lives in CacheAppData and is shared by every activity built on this class:
		// onStart adds one and onStop subtracts one. For example, opening screen B over screen A
		// gives 1 at A's start, 2 at B's start, then 1 after A's stop.
		int count = CacheAppData.readInt(mContext, "activeActivity", 0);
		CacheAppData.keepInt(mContext, "activeActivity", (count + 1));

		// 日志：start
		if (canLog) {
			MLogger.onStart(mContext, getPageID());
		}
		super.onStart();
	}

	@Override
	protected void onStop() {

		// 日志 ：end
		if (canLog) {
			// The page log is written before the counter changes, and only when canLog is set.
			MLogger.onStop(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
		}
		int count = CacheAppData.readInt(mContext, "activeActivity", 0);
		count = count - 1;
		// A count of zero or less means no activity of this class is started anymore, so the app
		// has left the foreground. Push is then set up only when a token is stored and the
		// experience state equals ExpStateNo.
		if (count <= 0 && !StringUtil.isEmpty(DJCacheUtil.readToken())
				&& Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
			MPushMessageUtil.initPush(mContext);
		}

		CacheAppData.keepInt(mContext, "activeActivity", count);

		super.onStop();
	}

	@Override
	protected void onResume() {
		// The null check keeps a single receiver; onPause unregisters it and nulls the field, so
		// each resume registers a fresh one and auth or message broadcasts are handled only while
		// the screen is in front.
		if (this.authReceiver == null) {
			this.authReceiver = new CommonReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("authorized");
			filter.addAction("message");
			registerAppReceiver(this.authReceiver, filter);
		}

		super.onResume();
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so the receiver gets only
		// broadcasts sent from this app; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// The custom views are refreshed only after the superclass refresh has run.
		refreshCustomViews();
	}

	@Override
	protected void onPause() {

		if (this.authReceiver != null) {
			this.unregisterReceiver(this.authReceiver);
			this.authReceiver = null;
		}

		// If a kicked-offline prompt is still unanswered when the screen loses focus, the user is
		// logged out here instead of through the dialog button. The flag is cleared first so a
		// later pause does not log out again.
		if (kickFlag) {
			kickFlag = false;
			NormalUtils.doLogout(mContext, mApplication, true);
		}

		super.onPause();
	}

	// 主题修改时，刷新已加入皮肤管理器的自定义View
	protected void refreshCustomViews() {
		// Each IRefreshView redraws itself. Each CustomView is handled by its type: 0 sets the
		// background color to getValue(), 1 sets the text color on a view that must be a TextView,
		// and 99 refreshes the adapter of a ListView. Any other type is ignored.
		if (!customViews.isEmpty()) {
			for (Object object : customViews) {
				if (object instanceof IRefreshView) {
					((IRefreshView) object).refreshView();
				} else if (object instanceof CustomView) {
					CustomView customView = (CustomView) object;
					switch (customView.getType()) {
						case 0:
							customView.getCustomView().setBackgroundColor(customView.getValue());
							break;
						case 1:
							((TextView) customView.getCustomView()).setTextColor(customView.getValue());
							break;
						case 99:
							ListView listview = (ListView) customView.getCustomView();
							// With header or footer views, the ListView wraps its adapter in a
							// HeaderViewListAdapter, so the wrapped adapter is taken out and
							// notified. Otherwise the adapter is cast to MBaseAdapter, and any
							// other adapter type would throw ClassCastException.
							if (listview.getAdapter() instanceof HeaderViewListAdapter) {
								((BaseAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter())
										.notifyDataSetChanged();
							} else {
								((MBaseAdapter) listview.getAdapter()).notifyDataSetChanged();
							}
							break;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the theme receiver is removed here; the auth receiver is already unregistered in
		// onPause.
		if (themeReceiver != null) {
			unregisterReceiver(themeReceiver);
		}

		// Clearing drops the references to the registered views, so a theme broadcast arriving
		// after this point has nothing to apply.
		if (!customViews.isEmpty()) {
			customViews.clear();
		}
	}

	/**
	 * 主题变化receiver
	 * 
	 */
	private class ThemeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the filter registered in onCreate admits only
			// "theme".
			if ("theme".equals(intent.getAction())) {
				refreshTheme();
			}
		}
	}

	/**
	 * 显示错误提示
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showErrorToast(String msg) {
		// A null message shows nothing, while an empty string is still passed on to the toast.
		if (msg != null) {
			DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
		}
	}

	/**
	 * 显示短时不需要交互的提示框
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showShortToast(String msg) {
		if (msg != null) {
			DJToastUtil.showMessage(mContext, msg);
		}
	}

	/**
	 * 显示带操作的信息提示框【左右按钮】
	 * 
	 * @param msg
	 *            提示信息
	 * @param cancelText
	 *            取消按钮文字
	 * @param cancelListener
	 *            取消按钮操作事件
	 * @param submitText
	 *            确定按钮文字
	 * @param submitListener
	 *            确定按钮操作事件
	 */
	public void showConfirmPrompt(String msg, String cancelText, DialogInterface.OnClickListener cancelListener,
			String submitText, DialogInterface.OnClickListener submitListener) {
		// Delegates with a null title.
		showConfirmPrompt(null, msg, cancelText, cancelListener, submitText, submitListener);
	}

	/**
	 * 显示带确认操作提示框
	 * 
	 * @param alertText
	 *            提示语
	 * @param contentText
	 *            内容
	 * @param cancelText
	 *            取消按钮文字
	 * @param cancelListener
	 *            取消按钮操作事件
	 * @param submitText
	 *            确定按钮文字
	 * @param submitListener
	 *            确定按钮操作事件
	 */
	@Override
	public void showConfirmPrompt(String alertText, String contentText, String cancelText,
			DialogInterface.OnClickListener cancelListener, String submitText,
			DialogInterface.OnClickListener submitListener) {
		// 判断是否已销毁
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and above, a destroyed activity gets no dialog; below that isDestroyed is
			// not available, so the check is skipped.
			if (isDestroyed())
				return;
		}
		// 判断是否正在显示
		if (isFinishing()) {
			// While finishing, a dialog that is already showing blocks a new one. When the
			// activity is not finishing, a new dialog is always shown and alertDialog is pointed
			// at it, even if another dialog is still visible.
			if (alertDialog != null && alertDialog.isShowing()) {
				return;
			}
		}

		alertDialog = DialogUtil.showAlert(mContext, alertText, contentText, cancelText, cancelListener, submitText,
				submitListener, false);
	}

	/**
	 * 单选
	 * @param context 上下文
	 * @param alertText 提示语
	 * @param items 列表选项
	 * @param itemListener 单选按钮选择点击回调
	 * @param cancelListener 可点击取消回调
	 */
	public void showAlert(Context context, String alertText, List<String> items,
			DialogUtil.OnDialogItemClickListener itemListener, DialogInterface.OnCancelListener cancelListener) {
		// 已有对话框显示时不再弹出
		if (alertDialog != null && alertDialog.isShowing()) {
			// Unlike showConfirmPrompt, this check applies whether or not the activity is
			// finishing.
			return;
		}
		// The cancel label comes from R.string.btn_cancel, and the dialog replaces the reference
		// held in alertDialog.
		alertDialog = DialogUtil.showAlert(mContext, alertText, items, getResources().getString(R.string.btn_cancel),
				itemListener, cancelListener);
	}

	/**
	 * 授权失败
	 */
	@Override
	public void receiverAuth() {
		// The prompt gets no cancel text or listener; only the confirm button dismisses the dialog
		// and logs out.
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
				getResources().getString(R.string.prompt_relogin), null, null,
				getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						NormalUtils.doLogout(mContext, mApplication, true);
					}
				});
	}

	/**
	 * 显示状态栏
	 */
	@Override
	public void setStatusBar() {
		super.setStatusBar();
	}

	/**
	 * 状态栏字体颜色设置，颜色取自 BaseApplication.isStatusBarFontColorBlack
	 */
	@Override
	public void setStatusTextColor(boolean FontColor) {
		Window window=getWindow();
		// A null window leaves the status bar unchanged, and nothing is changed below API 23
		// either.
		if(window != null){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {		
				if (BaseApplication.isStatusBarFontColorBlack) {
					// ORing into the current value keeps any other system UI flags already set on
					// the decor view.
					window.getDecorView().setSystemUiVisibility(
							window.getDecorView().getSystemUiVisibility()| 0x00002000);					
				} else {
					window.getDecorView().setSystemUiVisibility(
							window.getDecorView().getSystemUiVisibility()| 0x00000000);
				}
			}

		}
	}

	/**
	 * 被踢下线
	 */
	@SuppressLint("SimpleDateFormat")
	public void receiverKicked() {

		// The flag is set before the dialog appears, so onPause can still force the logout if the
		// user leaves without tapping.
		kickFlag = true; // 改变被提的标记
		Date date = new Date();
		// The current time is formatted as 24-hour date and time in the default time zone, then
		// placed between the two kicked-offline string resources in the message.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = dateFormat.format(date);
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
				getResources().getString(R.string.tips_kicked_front) + dateStr
						+ getResources().getString(R.string.tips_kicked_end), null, null,
				getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cleared before logging out so that the following onPause does not call
						// doLogout a second time.
						kickFlag = false;
						NormalUtils.doLogout(mContext, mApplication, true);
					}
				});
	}

	public void addCustomViews(IRefreshView refreshView) {
		// A null view is ignored; the same view added twice stays in the list twice and is
		// refreshed twice.
		if (refreshView != null) {
			customViews.add(refreshView);
		}
	}

	public void addCustomViews(CustomView customView) {
		if (customView != null) {
			customViews.add(customView);
		}

	}

	/**
	 * TopbarView设置左边的View
	 * 
	 * @param leftView
	 */

	public void setLeftView(View leftView) {
		// This helper and every TopbarView helper below it return quietly when topbarView is null.
		// The field is not assigned in this class, so these calls take effect only once something
		// sets it.
		if (null == topbarView) {
			return;
		}
		topbarView.setLeftView(leftView);
	}

	/**
	 * TopbarView左Icon设置OnClickListener
	 * 
	 * @param listener
	 */

	public void setLeftClickListener(View.OnClickListener listener) {
		if (null == topbarView) {
			return;
		}
		topbarView.setLeftClickListener(listener);
	}

	/**
	 * TopbarView设置中间点击事件
	 * 
	 * @param listener
	 */
	public void setCenterClickListener(View.OnClickListener listener) {
		if (null == topbarView) {
			return;
		}
		topbarView.setCenterClickListener(listener);
	}

	/**
	 * TopbarView设置右边的View
	 * 
	 * @param rightView
	 */
	public void setRightView(View rightView) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightView(rightView);
	}

	/**
	 * TopbarView右Icon设置OnClickListener
	 * 
	 * @param listener
	 */
	public void setRightClickListener(View.OnClickListener listener) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightClickListener(listener);
	}

	/**
	 * TopbarView设置leftIc的图片资源
	 * 
	 * @param resId
	 */
	public void setLeftImage(int resId) {
		if (null == topbarView) {
			return;
		}
		topbarView.setLeftImage(resId);
	}

	/**
	 * TopbarView设置左图片显示与隐藏
	 * 
	 * @param leftVisibility
	 */
	public void setLeftImageVisibility(int leftVisibility) {
		if (null == topbarView) {
			return;
		}
		topbarView.setLeftImageVisibility(leftVisibility);
	}

	/**
	 * TopbarView设置rightIC的图片资源
	 * 
	 * @param resId
	 */
	public void setRightImage(int resId) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightImage(resId);
	}

	/**
	 * TopbarView设置右图片显示与隐藏
	 * 
	 * @param visibility
	 */
	public void setRightImageVisibility(int visibility) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightImageVisibility(visibility);

	}

	/**
	 * TopbarView设置右图片是否可点击
	 * 
	 * @param isClick
	 */

	public void setRightClickEnable(boolean isClick) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightClickEnable(isClick);

	}

	/**
	 * TopbarView右边文字设置
	 * 
	 * @param rightText
	 */
	public void setRightTV(String rightText) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightTV(rightText);

	}

	/**
	 * TopbarView右边文字设置
	 * 
	 * @param rightText
	 */
	public void setRightTV(int rightText) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightTV(rightText);

	}

	/**
	 * 设置右边的Icon
	 */

	public void setRightIC(int rightIc) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightIC(rightIc);

	}

	public void setLeftIC(int id) {
		if (null == topbarView) {
			return;
		}
		topbarView.setLeftIC(id);

	}

	public void setLeftICVisibility(int visibility) {
		if (null == topbarView) {
			return;
		}
		topbarView.setLeftICVisibility(visibility);
	}

	/**
	 * 设置右边的View能否点击
	 * 
	 * @param mclickable
	 */
	public void setRightEnable(boolean mclickable) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightEnable(mclickable);
	}

	public void setRightICVisibility(int visibility) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightICVisibility(visibility);
	}

	public void setRightTVVisibility(int visibility) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightTVVisibility(visibility);
	}

	/**
	 * 设置右边的文本点击事件
	 * 
	 * @param listener
	 */

	public void setRightTVClickListener(View.OnClickListener listener) {
		if (null == topbarView) {
			return;
		}
		topbarView.setRightTVClickListener(listener);

	}

	@Override
	public void setTitle(int resId) {
		if (null == topbarView) {
			return;
		}
		topbarView.setTitle(resId);

	}

	public void setTitle(String string) {
		if (null == topbarView) {
			return;
		}
		topbarView.setTitle(string);
	}

	/**
	 * 获得共用Topbar
	 * 
	 * @return topbarView
	 */
	public TopbarView getTopbarView() {
		return topbarView;
	}

	/**
	 * 设置Topbar的显示和隐藏
	 * 
	 * @param visibility
	 *            View.GONE View.VISIBLE...
	 */
	public void setTopbarVisibility(int visibility) {
		// This uses the same null guard as the other topbar helpers.
		if (topbarView != null)
			topbarView.setVisibility(visibility);
	}

	private List<ILifeCircleExtraObserver> lifeCircleExtraObservers;

	@Override
	public void registerLifeCircleExtraObserver(@NonNull ILifeCircleExtraObserver observer) {
		// A duplicate registration is ignored, so each observer is called at most once per event.
		if (lifeCircleExtraObservers.contains(observer)) {
			return;
		}
		lifeCircleExtraObservers.add(observer);
	}

	@Override
	public void unregisterLifeCircleExtraObserver(@NonNull ILifeCircleExtraObserver observer) {
		// Removing an observer that was never registered does nothing.
		lifeCircleExtraObservers.remove(observer);
	}

	@Override
	public void notifyLifeCircleExtra(@NonNull OnLifeCircleExtraState state) {
		for (ILifeCircleExtraObserver observer : lifeCircleExtraObservers) {
			// Null entries in the list are skipped rather than failing the loop.
			if (observer != null) {
				observer.onReceivedLifeCircleExtraEvent(state);
			}
		}
	}

	/**
	 * 授权验证的Receiver
	 * 
	 */
	protected class CommonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "message" broadcast shows its "msg" extra as a crouton on this activity, but only
			// when the text is not empty.
			if ("message".equals(intent.getAction())) {
				// 查看custom通知的内容
				String content = intent.getStringExtra("msg");
				if (!StringUtil.isEmpty(content)) {
					DJToastUtil.showCrouton(CydetiaBaseActivity.this, content);
				}
			} else if ("authorized".equals(intent.getAction())) {
				// 授权失败
				if ("authorized_invalid".equals(intent.getStringExtra("type"))) {
					// Only the "authorized_invalid" and "kicked_offline" types lead to a prompt;
					// any other type value is ignored.
					receiverAuth();
				} else if ("kicked_offline".equals(intent.getStringExtra("type"))) {
					// 被踢下线
					receiverKicked();
				}
			}
		}
	}
}
