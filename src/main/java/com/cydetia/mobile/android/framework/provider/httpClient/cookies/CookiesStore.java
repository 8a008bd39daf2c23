/*
 * Keeps the cookies the HTTP client receives in one process-wide list and mirrors the whole list
 * to the app cache after each change. The constructor restores the cached list once.
 * refreshCookies merges incoming cookies and rewrites the cache, and getCookies filters the list
 * for a request URL. All public methods synchronise on the single instance, so the list is never
 * read while another thread changes it.
 */
package com.cydetia.mobile.android.framework.provider.httpClient.cookies;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 保存的 Cookie（单点登录用），内存一份，另存于应用缓存 cookies.value 以便重启后仍有效。
 */
public class CookiesStore {

    /**
     * The single store; created on first use and kept for the life of the process.
     */
    private static CookiesStore instance;

    private final Context context;
    /**
     * Holds cookies that may already be expired; expiry is checked only when reading them.
     */
    private final List<Cookie> cookies = new ArrayList<Cookie>();

    private CookiesStore(Context context) {
        // Holding the application context keeps the singleton from retaining whatever activity was
        // passed in.
        this.context = context.getApplicationContext();
        // The cache holds a JSON list of two-string arrays, each a URL and the cookie's header
        // text, as written by save. Entries whose URL or cookie no longer parses are skipped
        // rather than failing the load.
        List<String[]> saved = JSONUtil.parseJSON(CacheAppData.read(this.context, BaseConstant.COOKIES_VALUE),
                new TypeToken<List<String[]>>() {
                }.getType());
        if (saved != null) {
            for (String[] item : saved) {
                HttpUrl url = HttpUrl.parse(item[0]);
                Cookie cookie = url == null ? null : Cookie.parse(url, item[1]);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
    }

    /**
     * Lazily creates the store, so the context passed on any later call is ignored.
     */
    public static synchronized CookiesStore getInstance(Context context) {
        if (instance == null) {
            instance = new CookiesStore(context);
        }
        return instance;
    }

    /**
     * 同名（同域、同路径）的 Cookie 被新值替换
     */
    public synchronized void refreshCookies(List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Removes every stored cookie with the same name, domain and path before adding the
            // new one, so each such key appears at most once. An already expired replacement still
            // displaces the old cookie and is then hidden by getCookies.
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
        // Every refresh rewrites the whole cached list, even when newCookies is empty.
        save();
    }

    /**
     * 适用于该地址且未过期的 Cookie
     */
    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            // Expired cookies are only filtered out here; they stay in the list and the cache
            // until replaced or cleared.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized void clear() {
        cookies.clear();
        // Memory and cache are cleared together, so a restart does not bring back the removed
        // cookies.
        CacheAppData.remove(context, BaseConstant.COOKIES_VALUE);
    }

    private void save() {
        List<String[]> saved = new ArrayList<String[]>();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            saved.add(new String[] { url, cookie.toString() });
        }
        CacheAppData.keep(context, BaseConstant.COOKIES_VALUE, JSONUtil.toJSON(saved));
    }
}
