/*
 * Maps menu codes to Fragment classes in one switch shared by two lookups. The first lookup
 * chooses a bottom-tab class. Five tab codes use their page directly, and any other code that has
 * a page is given the CommonParentFragment wrapper class. The second lookup builds a new instance
 * of the mapped page by reflection. Both return null for a code with no page.
 */
package com.cydetia.view.main.util;

import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.app.ui.CommonParentFragment;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.feed.ui.FeedDetailFrament;
import com.cydetia.view.feed.ui.PushDetailFragment;
import com.cydetia.view.im.ui.SessionListFragment;
import com.cydetia.view.im.ui.SettingFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.NotificationFragment;
import com.cydetia.view.me.ui.PersonFragment;

/**
 * 菜单编码到页面 Fragment 的对照：底部标签栏按 getFragmentClass 建立标签（门户首页、消息、动态列表、自定义主页
 * 直接作为标签页，其余有页面的菜单放在带顶栏的 CommonParentFragment 中），CommonActivity、CommonParentFragment、
 * DetailActivity 按 getFragment 取得页面。
 */
public class FragmentIndex {

	/**
	 * 底部标签的 Fragment 类，没有对应页面（如拨号、签到等超链按钮）时为 null
	 */
	public static Class<? extends BaseFragment> getFragmentClass(String code) {
		Class<? extends BaseFragment> page = pageClass(code);
		// Each of these five codes is mapped in pageClass, so page is never null on this branch.
		if ("header.bottomMenu.workQ".equals(code) || "header.bottomMenu.atMe".equals(code)
				|| "header.bottomMenu.hotFeed".equals(code) || "sm.menu.customMainPage".equals(code)
				|| "header.bottomMenu.presonCenter".equals(code)) {
			return page;
		}
		// Any other code with a page gets the wrapper class, not its own. For example,
		// sm.menu.group and feedDetail both give CommonParentFragment, while an unknown code gives
		// null.
		return page != null ? CommonParentFragment.class : null;
	}

	/**
	 * 编码对应的页面，没有时为 null
	 */
	public static BaseFragment getFragment(String code) {
		Class<? extends BaseFragment> page = pageClass(code);
		if (page == null) {
			return null;
		}
		try {
			// Builds a new instance on every call through the class's no-argument constructor, so
			// each page class needs an accessible one.
			return page.newInstance();
		} catch (Exception e) {
			// A failed construction returns null, just like an unknown code, so callers cannot
			// tell the two apart.
			return null;
		}
	}

	private static Class<? extends BaseFragment> pageClass(String code) {
		// A switch on a null String throws NullPointerException, so null is handled here first.
		if (code == null) {
			return null;
		}
		// Codes match by exact, case-sensitive equals. A code must be listed here to be reachable
		// from either public method.
		switch (code) {
			case "header.bottomMenu.workQ":
				return AppPrevFragment.class;
			case "header.bottomMenu.atMe":
				return NotificationFragment.class;
			case "header.bottomMenu.hotFeed":
			// Four codes share one page. hotFeed shows it directly as a tab, while the other three
			// get the wrapper in getFragmentClass.
			case "sm.menu.richtext":
			case "sm.menu.topic":
			case "shareInfo":
				return ThemeFragment.class;
			case "sm.menu.customMainPage":
				return AppSubFragment.class;
			case "header.bottomMenu.presonCenter":
				return PersonFragment.class;
			case "sm.menu.group":
				return MyGroupFragment.class;
			case "sm.menu.mobile.setting":
				return SettingFragment.class;
			case "customer.menu.service":
				return SessionListFragment.class;
			case "feedDetail":
				return FeedDetailFrament.class;
			case "pushDetail":
				return PushDetailFragment.class;
			default:
				return null;
		}
	}
}
