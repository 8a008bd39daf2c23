/*
 * Compares a URL's host with a list of allowed URLs or bare hosts.
 */
package com.cydetia.mobile.android.tools;

import android.net.Uri;

import java.util.List;

public class UrlUtil {

    /**
     * 列表中是否有地址与 url 主机相同（列表项可以只写主机名）
     */
    public static boolean hasSimilarHost(List<String> urls, String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            // A URL with no host never matches.
            return false;
        }
        for (String item : urls) {
            String itemHost = item.contains("://") ? Uri.parse(item).getHost() : item;
            if (host.equalsIgnoreCase(itemHost)) {
                return true;
            }
        }
        return false;
    }
}
