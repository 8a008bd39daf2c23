/*
 * Looks up a preset menu by tag ID. It checks the application's in-memory menu list first, and
 * only when that returns null does it query the local topic-receive database for the given
 * community.
 */
package com.cydetia.view.main.util;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * 按ID取预置菜单：先取应用内存中的菜单列表（TopicService 接收时填入），再查本地菜单表
 */
public class PresetMenuCacheUtil {

	public static PresetMenu loadPresetMenuByID(String communityID, String menuID) {
		GlobalApplication app = (GlobalApplication) GlobalApplication.getContext();
		PresetMenu menu = app.menuWithTagID(menuID);
		if (menu == null) {
			menu = ProviderFactory.getTopicReceiveProviderDB(app).loadPresetMenuByID(communityID, menuID);
		}
		return menu;
	}
}
