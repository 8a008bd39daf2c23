/*
 * Base fragment that binds to its host CydetiaBaseActivity and passes toasts, dialogs, progress
 * and title-bar changes on to it. onCreate casts the host, and onCreateView inflates the subclass
 * layout. onViewCreated registers a "theme" broadcast receiver and then runs the subclass hooks in
 * a fixed order, ending with refreshTheme. Registered entries in customViews are themed again on
 * each such broadcast. onStart and onStop report page begin and end to MLogger unless logging is
 * disabled. onDestroy hides progress and unregisters the receiver.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for fragments hosted by a CydetiaBaseActivity. Subclasses supply the layout and the setup
 * hooks, which run in a fixed order once the view exists.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreate. Most delegating methods below check it for null, so they do nothing before
	 * then.
	 */
	protected CydetiaBaseActivity mActivity;

	protected Context mContext;

	protected GlobalApplication mApplication;
	
	protected ITaskHandler errorHandler;
	
	protected SkinManager skinManager;
	
	/**
	 * Holds IRefreshView or CustomView entries. refreshTheme ignores any other type.
	 */
	protected List<Object> customViews = new ArrayList<Object>();

	/**
	 * Set in onCreateView. findViewById dereferences it, so it fails before the view exists.
	 */
	protected View mView;
	
	protected ThemeReceiver themeReceiver;
	
	protected AttachDelegate attachDelegate;
	
	public boolean goBack(){
		return false;
	}
	
	
	/**
	 * Passed to MLogger.onPageEnd in onStop together with getExtended. Both are null unless
	 * overridden.
	 */
	public String getTagName(){
		return null;
	}
	
	public Map<String, Object> getExtended(){
		return null;
	}
	/**
	 * Layout resource inflated in onCreateView.
	 */
	protected abstract int getContentView();

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void processLogic();

	protected abstract void initData(Bundle bundle);

	protected abstract void onClickEvent(View v);

	/**
	 * The last accepted click time and view, used by isFastClick.
	 */
	protected long lastClick;
	protected View lastClickView;
	/**
	 * Read from the cache in onViewCreated, after the setup hooks have run.
	 */
	protected int curStatus;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host is not a CydetiaBaseActivity.
		mActivity = (CydetiaBaseActivity) getActivity();
		mContext = mActivity;
		mApplication = (GlobalApplication) mActivity.getApplication();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(getContentView(), container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		skinManager = SkinManager.getInstance(mContext);
		errorHandler = mActivity.errorHandler;
		// Drops a receiver left from an earlier view creation, so only one stays registered when
		// the view is recreated.
		if(themeReceiver != null){
			mActivity.unregisterReceiver(themeReceiver);
		}
		themeReceiver = new ThemeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("theme");
		mActivity.registerReceiver(themeReceiver, intentFilter);
		initView(bundle);
		curStatus = DJCacheUtil.readStatusInt(mContext);
		super.onViewCreated(view, bundle);
	}
	
	/**
	 * initData runs first so that bundle data is ready for the later hooks. refreshTheme runs last
	 * so that views registered in addCutomeViews are coloured straight away.
	 */
	private void initView(Bundle bundle) {
		initData(bundle);
		findView();
		// setTitleBarPadding is a no-op unless overridden, and it is called only on API 23 and
		// above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			setTitleBarPadding();
		}
		setListener();
		processLogic();
		addCutomeViews();
		refreshTheme();
	}
	
	public void setTitleBarPadding(){
		
	}

	@Override
	public void onClick(View v) {
		if (isFastClick(v)) {
			return;
		}
		onClickEvent(v);
	}

	/**
	 * A repeat click on a view with the same id within 1000 ms is rejected without updating the
	 * timestamp, so the window counts from the last accepted click. For example, clicks at 0, 800
	 * and 1200 ms give accept, reject, accept. A click on a different id is always accepted and
	 * becomes the new reference.
	 */
	protected boolean isFastClick(View v) {
		if (lastClickView != null && lastClickView.getId() == v.getId()) {
			long seconde = System.currentTimeMillis() - this.lastClick;
			if (seconde <= 1000) {
				return true;
			}
		}
		lastClickView = v;
		lastClick = System.currentTimeMillis();
		return false;
	}

	/**
	 * For CustomView entries, type 0 sets the background colour and type 1 sets the text colour,
	 * which requires a TextView. Type 99 refreshes a ListView's adapter. Any other type is
	 * skipped.
	 */
	protected void refreshTheme() {
		if (!customViews.isEmpty()) {
			for (Object obj : customViews) {
				if (obj instanceof IRefreshView) {
					((IRefreshView) obj).refreshView();
				} else if(obj instanceof CustomView){
					CustomView customView = (CustomView) obj;
					switch (customView.getType()) {
					case 0:
						customView.getCustomView().setBackgroundColor(customView.getValue());
						break;
					case 1:
						((TextView) customView.getCustomView()).setTextColor(customView.getValue());
						break;
					case 99:
						ListView listView = (ListView) customView.getCustomView();
						// When a list has headers or footers, its adapter is a
						// HeaderViewListAdapter wrapper, so the real adapter is unwrapped before
						// notifying. Otherwise the adapter must be an MBaseAdapter.
						if(listView.getAdapter() instanceof HeaderViewListAdapter){
							((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
						}
						else{
							((MBaseAdapter) listView.getAdapter()).notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Hook for registering views with addCustomViews. It runs just before the first refreshTheme.
	 */
	protected  void addCutomeViews(){
		
	}
	
	/**
	 * A null content is ignored, unlike showShortToast.
	 */
	protected void showToast(String content) {
		if (content != null) {
			mActivity.showShortToast(content);
		}
	}
	
	/**
	 * Shows the content through the activity's error toast.
	 */
	public void showImageToast(String content){
		if (content != null) {
			mActivity.showErrorToast(content);
		}
	}
	
	protected void showConfirmPrompt(String title, String content, String leftContent, DialogInterface.OnClickListener leftListener, String rightContent, DialogInterface.OnClickListener rightListener){
		if(mActivity != null){
			mActivity.showConfirmPrompt(title, content, leftContent, leftListener, rightContent, rightListener);
		}
	}
	
	protected void showProgressLoading(String content, boolean isCancel) {
		if (mActivity != null) {
			mActivity.progressShow(content, isCancel);
		}
	}
	
	public void showAlert(Context context, String title, List<String> alertItems, DialogUtil.OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener){
		if (mActivity != null) {
			mActivity.showAlert(context, title, alertItems, listener, cancelListener);
		}
	}

	protected void hideProgressLoading() {
		if (mActivity != null) {
			mActivity.progressHide();
		}
	}
	
	@Override
	public void onDestroy() {
		// Hides any progress dialog this fragment may have left open before the fragment goes
		// away.
		hideProgressLoading();
		if(themeReceiver != null){
			mActivity.unregisterReceiver(themeReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Must be set before onStart to affect the page-begin log, and before onStop to affect the
	 * page-end log.
	 */
	private boolean canLog = true;
	
	public void setCanLog(boolean canLog){
		this.canLog = canLog;
	}
	
	@Override
	public void onStart() {
		if(canLog) MLogger.onPageBegin(mContext, this.getPageID());
		super.onStart();
	}
	
	@Override
	public void onStop() {
		// Reports the page end with the community ID read from the cache, the page ID, the tag
		// name and the extended map.
		if(canLog) MLogger.onPageEnd(mContext, DJCacheUtil.readCommunityID(), this.getPageID(), this.getTagName(), this.getExtended());
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Page ID reported to MLogger in onStart and onStop.
	 */
	public  abstract String getPageID();

	/**
	 * Searches only this fragment's inflated view, not the whole activity.
	 */
	public View findViewById(int id) {
		return mView.findViewById(id);
	}
	
	public void showShortToast(String cont) {
		mActivity.showShortToast(cont);
	}

	/**
	 * The one-argument form shows progress that the user can cancel with back.
	 */
	public void progressShow(String content){
		this.progressShow(content, true);
	}
	
	public void progressShow(String content, boolean isCanBack) {
		mActivity.progressShow(content, isCanBack);
	}

	public void progressHide() {
		mActivity.progressHide();
	}
	
	/**
	 * Null is ignored. Entries added after setup are coloured only on the next refreshTheme, for
	 * example the next theme broadcast.
	 */
	public void addCustomViews(IRefreshView refreshView) {
		if(refreshView != null) customViews.add(refreshView);
	}
	
	public void addCustomViews(CustomView customView){
		if(customView != null) customViews.add(customView);
	}
	
	/**
	 * These title-bar setters forward to the host activity. They do nothing if mActivity is still
	 * null.
	 */
	public void setLeftView(View view) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftView(view);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftClickListener(listener);
	}

	public void setCenterClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setCenterClickListener(listener);
	}

	public void setRightView(View view) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightView(view);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightClickListener(listener);
	}

	public void setLeftImage(int leftImage) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftImage(leftImage);
	}

	public void setLeftImageVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftImageVisibility(visibility);
	}

	public void setRightImage(int rightImage) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightImage(rightImage);
	}

	public void setRightImageVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightImageVisibility(visibility);
	}

	public void setRightClickEnable(boolean enable) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightClickEnable(enable);
	}

	public void setRightTV(String title) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTV(title);
	}

	public void setRightTV(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTV(resId);
	}

	public void setRightIC(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightIC(resId);
	}
	public void setLeftIC(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftIC(resId);
	}

	public void setLeftICVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftICVisibility(visibility);
	}
	
	/**
	 * Forwards to the activity's setRightEnable.
	 */
	public void setAttachRightEnable(boolean enabled) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightEnable(enabled);
	}

	public void setRightICVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightICVisibility(visibility);
	}
	
	public void setRightTVVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTVVisibility(visibility);
	}

	public void setRightTVClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTVClickListener(listener);
	}

	public void setTitle(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setTitle(resId);
	}

	public void setTitle(String titleText) {
		if (mActivity == null) {
			return;
		}
		mActivity.setTitle(titleText);
	}
	
	public void setTopbarVisibility(int visibility){
		if(mActivity != null){
			mActivity.setTopbarVisibility(visibility);
		}
	}

	/**
	 * Returns false by default, meaning the key was not handled, unless a subclass overrides it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void onStartFragment() {
		
	}
	
	public void onStopFragment() {
		
	}
	
	public AttachDelegate getAttachDelegate() {
		return attachDelegate;
	}

	public void setAttachDelegate(AttachDelegate attachDelegate) {
		this.attachDelegate = attachDelegate;
	}
	
	public void onForceRefresh() {
		
	}
	
	public void switchCommunity(){
		
	}

	/**
	 * Receives broadcasts with action "theme" and reapplies the theme colours to registered views.
	 */
	private class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			if("theme".equals(intent.getAction()))
				refreshTheme();
		}

	}
}
