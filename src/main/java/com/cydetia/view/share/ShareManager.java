/*
 * Builds the list of platforms to offer for sharing. Each constant is dropped when its string
 * resource flag reads "N". When a packageName array is given, a constant is also dropped if the
 * array lacks that platform's "menuItem:share:..." entry. The list is kept in a static field and
 * returned. The static bitmap is the shared image that SinaWeiBoShare reads for both of its
 * posting routes.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.view.fjd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareManager {
	/**
	 * Overwritten by every getPlatforms call and by setPlatforms; this class never reads it.
	 */
	private static List<PlatForm> platforms;
	/**
	 * When this is null, the Weibo HTTP route decodes app_logo instead, and the app route sends
	 * text only.
	 */
	public static Bitmap bitmap;

	public static List<PlatForm> getPlatforms(Context mContext, String[] packageName) {
		// A new list on each call, so a list returned earlier is not changed.
		platforms = new ArrayList<PlatForm>();
		for (PlatForm platform : PlatForm.values()) {
			boolean canAdd = true;

			// Example: packageName {"menuItem:share:qq"} with share_qq not "N" keeps only
			// platform_qq; types 1, 2, 4, 6, 7 and 8 fail their entry checks.
			if (platform.getType() == 1) {
				if (mContext.getResources().getString(R.string.share_weixin)
				        .equals("N")
				        || (packageName != null && !Arrays.asList(packageName).contains(
				                "menuItem:share:appMessage"))) {
					canAdd = false;
				}
			} else if (platform.getType() == 2) {
				if (mContext.getResources().getString(R.string.share_weixin)
				        .equals("N")
				        || (packageName != null && !Arrays.asList(packageName).contains(
				                "menuItem:share:timeline"))) {
					canAdd = false;
				}
			} else if (platform.getType() == 3) {
				if (mContext.getResources().getString(R.string.share_qq)
				        .equals("N")
				        || (packageName != null && !Arrays.asList(packageName).contains(
				                "menuItem:share:qq"))) {
					canAdd = false;
				}
			} else if (platform.getType() == 4) {
				if (mContext.getResources().getString(R.string.share_qq)
				        .equals("N")
				        || (packageName != null && !Arrays.asList(packageName).contains(
				                "menuItem:share:QZone"))) {
					canAdd = false;
				}
			} else if (platform.getType() == 6) {
				if (mContext.getResources().getString(R.string.share_sina)
				        .equals("N")
				        || (packageName != null && !Arrays.asList(packageName).contains(
				                "menuItem:share:weiboApp"))) {
					canAdd = false;
				}
			} else if (platform.getType() == 7) {
				if (mContext.getResources().getString(R.string.share_message)
				        .equals("N")
				        || (packageName != null && !Arrays.asList(packageName).contains(
				                "menuItem:share:message"))) {
					canAdd = false;
				}
			} else if (platform.getType() == 8
			        && (mContext.getResources().getString(R.string.share_email).equals("N")
			                || (packageName != null && !Arrays.asList(packageName).contains(
			                        "menuItem:share:email")))) {
				canAdd = false;
			}

			// isSuppert alone excludes platform_cydetia, which has no filter branch.
			if (platform.getIsSuppert() && canAdd) {
				platforms.add(platform);
			}
		}

		return platforms;
	}

	/**
	 * Replaces the static list until the next getPlatforms call overwrites it.
	 */
	public static void setPlatforms(List<PlatForm> platforms) {
		ShareManager.platforms = platforms;
	}
}
