package com.cydetia.view.main.util;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * 按ID取预置菜单：查本地菜单表（TopicService 接收时写入，切换语言时清空）
 */
public class PresetMenuCacheUtil {

	public static PresetMenu loadPresetMenuByID(String communityID, String menuID) {
		GlobalApplication app = (GlobalApplication) GlobalApplication.getContext();
		return ProviderFactory.getTopicReceiveProviderDB(app).loadPresetMenuByID(communityID, menuID);
	}
}
