package com.cydetia.view.main.util;

import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.feed.ui.FeedDetailFrament;
import com.cydetia.view.feed.ui.PushDetailFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.NotificationFragment;

/**
 * 菜单编码到页面 Fragment 的对照：底部标签栏按 getFragmentClass 建立标签，
 * CommonActivity、CommonParentFragment、DetailActivity 按 getFragment 取得页面
 */
public class FragmentIndex {

	/**
	 * 编码对应的 Fragment 类，没有对应页面（如拨号、签到等超链按钮）时为 null
	 */
	public static Class<? extends BaseFragment> getFragmentClass(String code) {
		if ("header.bottomMenu.atMe".equals(code)) {
			return NotificationFragment.class;
		}
		if ("header.bottomMenu.workQ".equals(code)) {
			return AppPrevFragment.class;
		}
		if ("sm.menu.customMainPage".equals(code)) {
			return AppSubFragment.class;
		}
		if ("feedDetail".equals(code)) {
			return FeedDetailFrament.class;
		}
		if ("pushDetail".equals(code)) {
			return PushDetailFragment.class;
		}
		return null;
	}

	public static BaseFragment getFragment(String code) {
		Class<? extends BaseFragment> clazz = getFragmentClass(code);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
