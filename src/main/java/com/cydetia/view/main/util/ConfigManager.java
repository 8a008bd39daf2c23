/*
 * Keeps two lazily loaded values for the current community in static fields: the bottom-menu list,
 * which is written through to the cache and read back from it, and the community configuration,
 * which is fetched from the server. Each read returns the field if it is set. Otherwise it loads
 * the value, stores it in the field and returns it.
 */
package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前社区的配置：门户模板下发的底部菜单，以及社区的完整配置（MCommunityComplate）。
 * 底部菜单保存在用户缓存中（按社区和语言，切换语言后按新语言重新取），读出时为 PresetMenu，供底部标签栏使用；
 * 退出登录或切换语言时调用方把两个静态字段置空，下次读取时重新加载。
 */
public class ConfigManager {

	public static List<MPresetMenuMini> bottoms;

	public static MCommunityComplate config;

	public static void keepBottoms(Context ctx, List<MPresetMenuMini> menus) {
		// A null menu list stores null and clears the field. The list is serialized to JSON and
		// parsed back, so the field holds freshly parsed PresetMenu objects, not the caller's
		// list.
		String json = menus == null ? null : JSONUtil.toJSON(menus);
		DJCacheUtil.keep(bottomsKey(ctx), json);
		bottoms = parseBottoms(json);
	}

	public static List<MPresetMenuMini> readBottoms(Context ctx) {
		// A missing, empty or blank cached value leaves the field null, so the cache is read again
		// on the next call.
		if (bottoms == null) {
			bottoms = parseBottoms(DJCacheUtil.read(bottomsKey(ctx)));
		}
		return bottoms;
	}

	/**
	 * 底部标签的标题：tabTag 为菜单ID
	 */
	public static String getTitle(Context ctx, String tabTag) {
		List<MPresetMenuMini> menus = readBottoms(ctx);
		if (menus != null && tabTag != null) {
			for (MPresetMenuMini menu : menus) {
				// The first menu whose ID matches wins. An unknown tag or an empty menu list gives
				// null.
				if (tabTag.equals(menu.getmID())) {
					return menu.getmName();
				}
			}
		}
		return null;
	}

	/**
	 * 社区配置（空间、签到规则、人数等），首次读取时向服务器获取
	 */
	public static MCommunityComplate readConfig(Context ctx) {
		if (config == null) {
			// If the request throws, the field stays null and the next call retries it.
			try {
				config = ProviderFactory.getCommunityHttpProvider(ctx).getCommunityComplate(DJCacheUtil.readCommunityID());
			} catch (Exception e) {
				Logger.E("ConfigManager", "获取社区配置失败", e);
			}
		}
		return config;
	}

	private static String bottomsKey(Context ctx) {
		// The key includes the community ID and the stored language, so each pair of them has its
		// own cache entry.
		return StringUtil.makeupStringWithUnderline("bottomMenus", DJCacheUtil.readCommunityID(), CacheAppData.read(ctx, "language"));
	}

	private static List<MPresetMenuMini> parseBottoms(String json) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		List<PresetMenu> menus = JSONUtil.parseJSON(json, new TypeToken<List<PresetMenu>>() {}.getType());
		// PresetMenu must be a subtype of MPresetMenuMini for this copy to compile. The copy is
		// what lets the parsed objects be returned under the supertype.
		return menus == null ? null : new ArrayList<MPresetMenuMini>(menus);
	}
}
