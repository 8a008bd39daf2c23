/*
 * Local store of preset menus scoped per community: listing, saving, replacing, deleting and
 * updating menus, plus updates to unread count and unread time and a lookup by menu ID.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.PresetMenu;

import java.util.List;

/**
 * 动态主题(预置菜单)本地数据渠道
 */
public interface TopicReceiveProvider {

	List<PresetMenu> list(String communityID) throws AppException;

	boolean save(String communityID, PresetMenu t) throws AppException;

	Integer deleteAndSave(String communityID, List<PresetMenu> menuList) throws AppException;

	Integer delete(String communityID, String menuID) throws AppException;

	Integer update(String communityID, List<PresetMenu> menuList) throws AppException;

	boolean update(String communityID, PresetMenu menu) throws AppException;

	boolean updateUnreadCount(String communityID, String menuID, Integer unReadNum,
			String unreadUpdateTime) throws AppException;

	/**
	 * Unlike updateUnreadCount, this takes no menu ID, so it addresses the community's menus as a
	 * whole rather than one menu.
	 */
	boolean updateUnreadTime(String communityID, String unreadUpdateTime) throws AppException;

	PresetMenu loadPresetMenuByID(String communityID, String menuID) throws AppException;
}
