/*
 * Hosts one fragment, chosen by the "code" intent extra through FragmentIndex, inside
 * R.id.contentFL, and hands it the "presetMenu", "from" and bar-hiding extras as arguments.
 * loadLayout stores the code that processLogic later resolves, and if no fragment is found a
 * prompt title with a back button is shown instead. currentFragment is the shared state: key
 * events and activity results are forwarded to it, and switchFragment swaps it by hiding it and
 * then showing or adding a fragment tagged with the menu ID. When a token is cached and
 * company_key equals the fixed value checked here, one fixed menu ID with one of three codes
 * changes onResume and finish.
 */
package com.cydetia.view.other.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.LinkedList;

/**
 * 根据传入的code承载对应Fragment的通用Activity
 * 
 */
public class CommonActivity extends BaseTopActivity implements AttachDelegate {
	/**
	 * Fragment now shown in contentFL; set in processLogic, swapped by switchFragment and re-read
	 * by tag in onResume, and it receives forwarded key events and activity results.
	 */
	private BaseFragment currentFragment;
	private String fragmentCode;// Fragment的简写Code(用于通过FragmentIndex
								// 根据该code取到对应的Fragment)，调用该Activity时必须传入
	private FrameLayout cRootView;

	/**
	 * Set to true only in onResume's special branch and never reset in this class.
	 */
	public boolean isInstance = false;// 判断是否实例化过会话界面

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_common);
		// May be null; processLogic then skips fragment creation and falls through to the prompt
		// title.
		fragmentCode = getIntent().getStringExtra("code");
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		cRootView = (FrameLayout) findViewById(R.id.cRootView);
		topbarView.setLeftImage(R.drawable.button_back);

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		}
	}

	@Override
	protected void processLogic() {
		// A missing code and an unknown code both end in the fallback below, but only an unknown
		// code also shows the tips_type_error toast.
		if (fragmentCode != null) {
			currentFragment = FragmentIndex.getFragment(fragmentCode);
			if (currentFragment != null) {
				Intent intent = getIntent();
				PresetMenu menu = (PresetMenu) intent
						.getSerializableExtra("presetMenu");
				if (menu != null && menu.getmName() != null) {
					setTitle(menu.getmName());
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("presetMenu", menu);
				bundle.putString("from", intent.getStringExtra("from"));
				// The "hideActivityBar" extra is passed on under the key "showGoBack"; when it is
				// true, or the code is customMainPage, the top bar is hidden and fromNonHomePage
				// is set.
				boolean showGoBack = getIntent().getBooleanExtra(
						"hideActivityBar", false);
				bundle.putBoolean("showGoBack", showGoBack);
				if (showGoBack
						|| "sm.menu.customMainPage"
								.equalsIgnoreCase(fragmentCode)) {
					topbarView.setVisibility(View.GONE);
					bundle.putBoolean("fromNonHomePage", true);
				}
				currentFragment.setArguments(bundle);

				currentFragment.setAttachDelegate(this);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction trx = fm.beginTransaction();
				// With a menu the fragment is tagged by its menu ID so switchFragment and onResume
				// can find it again with findFragmentByTag; without a menu replace is used and
				// there is no tag.
				if (menu != null) {
					trx.add(R.id.contentFL, currentFragment, menu.getmID());
				} else {
					trx.replace(R.id.contentFL, currentFragment);
				}
				trx.commit();
				// Skips the fallback prompt setup that follows.
				return;
			} else {
				ToastUtil.showMessage(mContext,
						getResources().getString(R.string.tips_type_error));
			}
		}

		setLeftImage(R.drawable.button_back);
		setTitle(mContext.getResources().getString(R.string.alert_title_propmpt));
		setLeftClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first; returning true consumes it, so the activity's own
		// handling (such as closing on back) does not run.
		if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setupBg() {
		NormalUtils.setPortalBg(cRootView);
	}

	public void setupNormalBg() {
		cRootView.setBackgroundColor(mContext.getResources().getColor(
				R.color.tab_bg));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the hosted fragment receive results of activities started through this activity.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		Intent intent = getIntent();
		PresetMenu menu = (PresetMenu) intent
				.getSerializableExtra("presetMenu");
		// super.finish() is skipped only when all four checks pass: token present, company key
		// match, menu ID match and one of the three codes; otherwise the activity closes normally.
		if (StringUtil.isNotEmpty(DJCacheUtil.readToken())
				&& mContext.getResources().getString(R.string.company_key)
						.equals("6816471952741844684")) {
			if (menu != null && "3509964571156562666".equals(menu.getmID())) {
				if ("shareInfo".equalsIgnoreCase(fragmentCode)
						|| "sm.menu.richtext".equalsIgnoreCase(fragmentCode)
						|| "header.bottomMenu.hotFeed"
								.equalsIgnoreCase(fragmentCode)) {
					// Instead of closing, this activity is moved to the head of the application's
					// activity list and every other non-CommonActivity in it is restarted with
					// REORDER_TO_FRONT; for [A, this, B] the list becomes [this, A, B], A is
					// brought forward and then B, so B ends on top.
					LinkedList<Activity> actList = ((GlobalApplication) getApplication())
							.getActivityList();

					actList.remove(this);
					actList.addFirst(this);

					for (int i = 0; i < actList.size(); i++) {

						if (!(actList.get(i) instanceof CommonActivity)) {
							Intent it = actList.get(i).getIntent();
							it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(it);
						}

					}
				} else {
					super.finish();
				}
			} else {
				super.finish();
			}
		} else {
			super.finish();

		}

	}

	/**
	 * 清空fragmentCode后关闭，使finish()走普通的关闭流程
	 */
	public void myFinish() {
		fragmentCode = "";
		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Same gate as finish(): token present, company key match, the fixed menu ID and one of
		// the three codes.
		if (StringUtil.isNotEmpty(DJCacheUtil.readToken())
				&& mContext.getResources().getString(R.string.company_key)
						.equals("6816471952741844684")) {
			Intent intent = getIntent();
			PresetMenu menu = (PresetMenu) intent
					.getSerializableExtra("presetMenu");
			if (menu != null && "3509964571156562666".equals(menu.getmID())) {
				if ("shareInfo".equalsIgnoreCase(fragmentCode)
						|| "sm.menu.richtext".equalsIgnoreCase(fragmentCode)
						|| "header.bottomMenu.hotFeed"
								.equalsIgnoreCase(fragmentCode)) {
					// 设置是否实例化会话界面
					isInstance = true;
					refreshTheme();
					// 刷新会话
					Fragment myMessageFragment = getSupportFragmentManager()
							.findFragmentByTag(menu.getmID());
					// Points currentFragment back at the instance held by the FragmentManager
					// under the menu-ID tag, which processLogic and switchFragment use when adding
					// it.
					if (myMessageFragment != null) {
						currentFragment = (BaseFragment) myMessageFragment;
					}
					if(myMessageFragment instanceof ThemeFragment ){
					    ((ThemeFragment)myMessageFragment).startMessageTask();
					}
				}
			}
		}
	}

	@Override
	public String getPageID() {
		return "commonactivity";
	}

	@Override
	public void setAttachRightEnable(boolean enable) {

	}

	@Override
	public void setAttachRightVisiable(int visiable) {

	}

	/**
	 * Needs a non-null menu and a non-empty from; it returns early when the intent has no current
	 * menu or the new menu has the same ID. The intent extras and fragmentCode are updated first
	 * so finish, onResume and later switches see the new menu.
	 */
	public void switchFragment(PresetMenu menu, String from) {
		if (menu != null && StringUtil.isNotEmpty(from)) {
			Intent intent = getIntent();
			PresetMenu curMenu = (PresetMenu) intent
					.getSerializableExtra("presetMenu");
			if (curMenu == null || curMenu.getmID().equals(menu.getmID())) {
				return;
			}
			getIntent().putExtra("presetMenu", menu);
			getIntent().putExtra("code", menu.getCode());
			getIntent().putExtra("from", from);
			fragmentCode = menu.getCode();
			if (menu.getmName() != null) {
				setTitle(menu.getmName());
			}
			FragmentManager fm = getSupportFragmentManager();
			Fragment doesNeedFragment = fm.findFragmentByTag(menu.getmID());
			FragmentTransaction trx = fm.beginTransaction();
			// The old fragment is hidden, not removed, so switching back shows the same instance
			// with its state.
			if (currentFragment != null) {
				trx.hide(currentFragment);
			}
			if (doesNeedFragment == null) {
				BaseFragment fragment = FragmentIndex.getFragment(fragmentCode);
				// For an unknown code only a toast is shown; this transaction is never committed,
				// so the current fragment stays visible while the intent extras and title already
				// name the new menu.
				if (fragment == null) {
					ToastUtil.showMessage(mContext, getResources().getString(
							R.string.tips_type_error));
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("presetMenu", menu);
					bundle.putString("from", from);
					fragment.setArguments(bundle);
					fragment.setAttachDelegate(this);
					trx.add(R.id.contentFL, fragment, menu.getmID());
					// Allowing state loss avoids the exception commit() throws after the
					// activity's state has been saved.
					trx.commitAllowingStateLoss();
					currentFragment = fragment;
				}
			} else {
				trx.show(doesNeedFragment);
				trx.commitAllowingStateLoss();
				currentFragment = (BaseFragment) doesNeedFragment;
			}
		}
	}

	@Override
	public void setStatusBar() {
		// Only customMainPage on API 21 or later gets a transparent status bar with the layout
		// drawn beneath it; every other case uses the base behaviour.
		if ("sm.menu.customMainPage".equalsIgnoreCase(fragmentCode)) {
			if (Build.VERSION.SDK_INT >= 21) {// 5.0版本
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(Color.TRANSPARENT);
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				setStatusTextColor(BaseApplication.isStatusBarFontColorBlack);
			} else {
				super.setStatusBar();
			}
		} else {
			super.setStatusBar();
		}

	}
}
