/*
 * A thin wrapper over one private preferences file. Each getInstance builds a new wrapper on the
 * application context. Writes use commit, so they have finished when the call returns.
 */
package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多图选择在各页面之间共享的设置（SharedPreferences）
 */
public class ConfigUtil {

	/** 已选图片路径，用 Util.SPILE_REG 连接 */
	public static final String C_SELECTED_IMAGES = "selected_images";

	private static final String SP_NAME = "multimage_config";
	private final SharedPreferences sp;

	private ConfigUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static ConfigUtil getInstance(Context context) {
		return new ConfigUtil(context);
	}

	public String get(String key) {
		// A missing key gives null.
		return sp.getString(key, null);
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
