/*
 * Builds the suffix once, in the constructor, from the package manager and returns it unchanged
 * from toString.
 */
package com.cydetia.view.other.component.webview.model;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 追加到网页 User-Agent 之后的应用标识：应用包名与版本。
 */
public class WebViewUserAgent {

	private final String value;

	public WebViewUserAgent(Context context) {
		// This empty default means a failed lookup leaves nothing between the slash and the
		// package name.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 取不到版本时只带包名
		}
		// The leading space lets the value be appended directly to an existing User-Agent string.
		value = " Cydetia/" + version + " (" + context.getPackageName() + ")";
	}

	@Override
	public String toString() {
		return value;
	}
}
