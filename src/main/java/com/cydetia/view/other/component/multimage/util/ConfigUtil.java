package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多图选择的本地记录（当前已选的图片等）
 */
public class ConfigUtil {

	public static final String C_SELECTED_IMAGES = "selected_images";

	private static ConfigUtil instance;

	private final SharedPreferences preferences;

	private ConfigUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("multimage", Context.MODE_PRIVATE);
	}

	public static synchronized ConfigUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigUtil(context);
		}
		return instance;
	}

	public String get(String key) {
		return preferences.getString(key, null);
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
