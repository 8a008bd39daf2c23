/*
 * Hosts the main tab screen. Tabs come from the cached bottom menus, mapped to page classes by
 * FragmentIndex; if none are cached, the portal home page is loaded first and the tabs are built
 * on success. It starts NotificationService, registers push, sets the push alias through
 * pushHandler and keeps the isMessagePause flag in step with foreground state. Two tab host
 * listeners stop the old fragment, start the new one and track currentFragment, which also gets
 * first say over key presses. Intents with from = 1, at start or through onNewIntent, open a
 * pushed feed or the message tab.
 */
package com.cydetia.view.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 主界面：底部标签栏由门户下发的底部菜单生成（各标签的页面由 FragmentIndex 按菜单编码给出），
 * 启动通知轮询服务、登记推送设备并设置推送别名；在前台时允许轮询服务获取各菜单的未读数。
 */
public class MainActivity extends CydetiaBaseActivity {

	/**
	 * Handled in pushHandler: MSG_SET_ALIAS sets the alias again with the name in msg.obj, and
	 * MSG_REGIST_PUSH reruns push registration.
	 */
	private static final int MSG_SET_ALIAS = 10000002;
	private static final int MSG_REGIST_PUSH = 10000003;

	/** 推送别名操作的序号 */
	public static int alisCount = 1;

	private MyFragmentTabHost tabHost;

	private TextView tabCenter;

	private View loadingView;

	/**
	 * The fragment of the selected tab, set by the second tab listener; null until a tab has been
	 * shown.
	 */
	private BaseFragment currentFragment;

	/**
	 * Time of the last back press that showed the exit hint. It is zero at first, so the first
	 * back press always shows the hint.
	 */
	private long exitTime;

	private final Handler pushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SET_ALIAS) {
				// Each alias request takes a fresh sequence number from ++alisCount, so the first
				// one sent from here is 2.
				JPushInterface.setAlias(mContext, ++alisCount, (String) msg.obj);
			} else if (msg.what == MSG_REGIST_PUSH) {
				// Passes this handler, so registration can post further messages back here.
				MPushMessageUtil.registPushService(mContext, this);
			}
		}
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void findView() {
		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		// Must run before setListener and processLogic, which both use tabHost.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabCenter = (TextView) findViewById(R.id.tab_center);
		loadingView = findViewById(R.id.main_loading);
	}

	@Override
	protected void setListener() {
		tabCenter.setOnClickListener(this);
		tabHost.setTabListener(new MyFragmentTabHost.OnTabListener() {
			@Override
			public void onTabChanged(String preTabId, String tabId) {
				// 再次点击当前标签时刷新当前页面
				if (tabId != null && tabId.equals(preTabId) && currentFragment != null) {
					currentFragment.onForceRefresh();
				} else if (currentFragment != null) {
					// On a real switch the old fragment is stopped here; the newly shown one is
					// started by the second listener.
					currentFragment.onStopFragment();
				}
			}
		});
		tabHost.setTabListener2(new MyFragmentTabHost.OnTabListener2() {
			@Override
			public void onCurrentFragment(BaseFragment fragment) {
				// Kept for back-key handling and for refreshing the page when the same tab is
				// tapped again.
				currentFragment = fragment;
				fragment.onStartFragment();
			}
		});
	}

	@Override
	protected void processLogic() {
		// Runs on every processLogic. startService on a service that is already running does not
		// create a second instance.
		startService(new Intent(this, NotificationService.class));
		MPushMessageUtil.registPushService(mContext, pushHandler);
		MPushMessageUtil.pushSetAlias(mContext, pushHandler);

		if (!setupTabs()) {
			// 尚无底部菜单时先取门户模板，其中带有底部菜单
			ServiceFactory.getPortalService(mContext).loadHomePage(DJCacheUtil.readCommunityID(), false, null,
					new DataCallbackHandler<Void, Integer, Response<String>>() {
						@Override
						public void onSuccess(Response<String> response) {
							// Re-reads the bottom menus from ConfigManager; if they are still
							// empty, no tabs appear and setupTabs returns false.
							setupTabs();
							hideLoadingAnimation();
						}

						@Override
						public void onHandleFinal() {
							// Hides the loading view when the request ends.
							hideLoadingAnimation();
						}
					});
		}
		// Runs after tab setup, so the message tab may already exist; if no tab has its code, the
		// tab switch is skipped.
		onFrom(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras.
		setIntent(intent);
		onFrom(intent);
	}

	/**
	 * 由底部菜单建立标签，没有菜单时返回 false
	 */
	private boolean setupTabs() {
		List<TabModel> tabs = new ArrayList<TabModel>();
		List<MPresetMenuMini> menus = ConfigManager.readBottoms(mContext);
		if (menus != null) {
			for (MPresetMenuMini menu : menus) {
				// 只有能打开页面的菜单，以及拨号、签到这类超链菜单才成为标签
				Class<?> clazz = FragmentIndex.getFragmentClass(menu.getCode());
				// Those two codes are admitted even when FragmentIndex returns null for them,
				// which is why TabModel's class may be null.
				if (clazz != null || "phone".equals(menu.getCode()) || "sm.menu.signon".equals(menu.getCode())) {
					tabs.add(new TabModel(menu, clazz));
				}
			}
		}
		if (tabs.isEmpty()) {
			return false;
		}
		// 菜单数为奇数时，中间的按钮显示为中间大按钮
		if (tabs.size() % 2 == 1 && tabs.size() > 1) {
			// With five tabs, 5 / 2 = 2, so the third menu's id is stored; onClickEvent passes it
			// to setCurrentTabByTag. A single tab is excluded by the size > 1 test.
			DJCacheUtil.keep("tabCenterID", tabs.get(tabs.size() / 2).getMenu().getmID());
			tabCenter.setVisibility(View.VISIBLE);
		} else {
			// An even count clears the stored id, so a centre from an earlier menu set is not
			// reused.
			DJCacheUtil.keep("tabCenterID", "");
			tabCenter.setVisibility(View.GONE);
		}
		// 第一个标签成为当前页；门户首页由其页面加载完成后隐藏加载动画
		tabHost.setupTabItem(tabs);
		// For the workQ home page the loading view stays up until that page calls the public
		// hideLoadingAnimation.
		if (!"header.bottomMenu.workQ".equals(tabs.get(0).getMenu().getCode())) {
			hideLoadingAnimation();
		}
		return true;
	}

	/**
	 * 从推送进入（from = 1）时打开推送的动态，或切到消息标签的对应分类
	 */
	private void onFrom(Intent intent) {
		// Only intents with from = 1 are handled; any other intent leaves the screen as it is.
		if (intent.getIntExtra("from", 0) != 1) {
			return;
		}
		String feedID = intent.getStringExtra("notifyfeedid");
		if (StringUtil.isNotEmpty(feedID)) {
			Intent detail = new Intent(mContext, DetailActivity.class);
			detail.putExtra("feedID", feedID);
			startActivity(detail);
		} else if (tabHost.getTabByCode("header.bottomMenu.atMe") != null) {
			// Without a feed id, the notify type is put into the message tab's arguments before
			// switching to it, so that page can read it.
			String tag = tabHost.getTabByCode("header.bottomMenu.atMe").getTag().toString();
			tabHost.findTabInfoByTag(tag).getArgs().putString("notifytype", intent.getStringExtra("notifytype"));
			tabHost.setCurrentTabByTag(tag);
		}
		// Removing the flag makes a later onFrom on the same intent object return early.
		intent.removeExtra("from");
	}

	public MyFragmentTabHost getTabHost() {
		return tabHost;
	}

	public void hideLoadingAnimation() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 门户页面要求时禁用/恢复底部标签栏（页面的调用来自其 JS 线程，在主线程执行）
	 */
	public void disableBottomNav(final boolean disable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TabWidget tabWidget = tabHost.getTabWidget();
				for (int i = 0; i < tabWidget.getTabCount(); i++) {
					// Disables every tab view and the centre button together, so no bottom
					// navigation stays usable.
					tabWidget.getChildTabViewAt(i).setEnabled(!disable);
				}
				tabCenter.setEnabled(!disable);
			}
		});
	}

	public void setCustomMainPageCount(String presetMenuID, String count) {
		// The tab host takes the arguments in the other order: count first, then menu id.
		tabHost.setCustomMainPageCount(count, presetMenuID);
	}

	/**
	 * 中间大按钮的背景色和图标颜色
	 */
	public void setTabCenter(int bgColor, int iconColor) {
		tabCenter.setBackgroundColor(bgColor);
		// The centre button is a TextView, so its icon colour is set as the text colour.
		tabCenter.setTextColor(iconColor);
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.tab_center) {
			// Selects the tab tagged with the stored centre id; when the id was cleared, an empty
			// tag is passed.
			tabHost.setCurrentTabByTag(DJCacheUtil.read("tabCenterID"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on resume and set on pause, so the flag tells other code whether this screen is
		// in the foreground.
		DJCacheUtil.keepBoolean(mContext, "isMessagePause", false);
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		DJCacheUtil.keepBoolean(mContext, "isMessagePause", true);
		JPushInterface.onPause(mContext);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current fragment sees every key first; if it returns true, handling stops here.
		if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first goes to the fragment's goBack; the exit logic runs only when that returns
			// false.
			if (currentFragment != null && currentFragment.goBack()) {
				return true;
			}
			// Two back presses within 2000 ms exit. A press at t = 0 shows the hint, one at t =
			// 1500 calls exitApp, and one at t = 2500 would show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_exit_again));
				exitTime = System.currentTimeMillis();
			} else {
				mApplication.exitApp(null);
			}
			// Back is always consumed here, so the default back handling never finishes this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return "Main";
	}
}
