/*
 * Keeps the currently selected image paths in the ConfigUtil store under one key, as a single
 * string joined by SPILE_REG. Saving joins a list, reading splits it back and drops empty pieces,
 * and clearing removes the key.
 */
package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class Util {
	/**
	 * Passed to String.split, so it is read as a regular expression; its characters carry no
	 * special regex meaning, so it matches literally.
	 */
	public static String SPILE_REG = "▋▋▋▋";

	/**
	 * 获取已经选择的图片
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getSeletedImages(Context context) {
		ArrayList<String> results = new ArrayList<String>();
		String ids = ConfigUtil.getInstance(context).get(
				ConfigUtil.C_SELECTED_IMAGES);
		if (TextUtils.isEmpty(ids)) {
			return results;
		}

		Log.e("UTIL", "images:" + ids);
		// Empty pieces are skipped, so an empty path saved in the list does not come back as "".
		String[] split = ids.split(SPILE_REG);
		for (String val : split) {
			if (!TextUtils.isEmpty(val)) {
				results.add(val);
			}
		}
		return results;
	}

	/**
	 * 保存选择的图片
	 */
	public static void saveSelectedImags(Context context,
			ArrayList<String> images) {
		// A null list leaves the stored value untouched, while an empty list stores "", which
		// reads back as an empty list.
		if (images == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer("");

		for (int i = 0; i < images.size(); i++) {
			buffer.append(images.get(i));
			if (i != images.size() - 1) {
				buffer.append(SPILE_REG);
			}
		}
		Log.e("UTIL", buffer.toString());
		ConfigUtil.getInstance(context).save(ConfigUtil.C_SELECTED_IMAGES,
				buffer.toString());
	}

	/**
	 * 清空已选的照片
	 * 
	 * @param context
	 */
	public static void clearSelectedImages(Context context) {
		ConfigUtil.getInstance(context).remove(ConfigUtil.C_SELECTED_IMAGES);
	}
}
