package com.cydetia.view.other.component.webview.util;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.cookies.CookiesStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 网页的单点登录：把接口请求保存下来的 SSO cookie 带给网页
 */
public class WebUtil {

	/**
	 * 在网页已有的 cookie 后追加该地址适用的 SSO cookie
	 */
	public static String appendSsoCookies(Context context, String url, String cookie) {
		StringBuilder cookies = new StringBuilder(StringUtil.isBlank(cookie) ? "" : cookie);
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
		if (httpUrl != null) {
			List<Cookie> sso = CookiesStore.getInstance(context).getCookies(httpUrl);
			for (Cookie c : sso) {
				if (cookies.length() > 0) {
					cookies.append("; ");
				}
				cookies.append(c.name()).append('=').append(c.value());
			}
		}
		return cookies.toString();
	}
}
