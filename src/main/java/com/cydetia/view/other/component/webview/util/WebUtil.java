/*
 * Builds the cookie string for a WebView request, adding the login token, personID and companyID
 * only for URLs on the configured web host.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * WebView 的公共处理
 */
public class WebUtil {

	/**
	 * 应用自己的网页（与 Web 主机同一主机）带上登录人的单点登录 cookie
	 *
	 * @param cookie 已有的 cookie，可为空
	 * @return 追加后的 cookie
	 */
	public static String appendSsoCookies(Context context, String url, String cookie) {
		String result = cookie == null ? "" : cookie;
		String host = url == null ? null : Uri.parse(url).getHost();
		String webHost = Uri.parse(Configuration.getWebHost(context)).getHost();
		String token = DJCacheUtil.readToken();
		// An unparsable or null URL, another host, or an empty token returns the existing cookie
		// unchanged, or an empty string when there was none.
		if (host == null || !host.equals(webHost) || StringUtil.isEmpty(token)) {
			return result;
		}
		String sso = "access_token=" + token + "; personID=" + DJCacheUtil.readPersonID() + "; companyID="
				+ DJCacheUtil.readCommunityID();
		// With an existing cookie "a=1", the result is "a=1; access_token=…; personID=…;
		// companyID=…".
		return result.length() == 0 ? sso : result + "; " + sso;
	}
}
