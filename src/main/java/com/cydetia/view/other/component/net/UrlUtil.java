/*
 * Builds and inspects request URLs for the app's server and its web pages. Endpoint base addresses
 * come from Configuration, keyed by string resource IDs. The download helpers append the cached
 * access token, IDs, size and the app version as query parameters. The other methods parse, extend
 * or strip query strings. getParamValue builds on getAllParams, which uses OkHttp's HttpUrl and
 * falls back to splitting the string by hand when the parameters sit after a '#'.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class UrlUtil {
    private static final String TAG = "UrlUtil";

    /**
     * 支持灵活的url获取
     *
     * @param context
     * @param urlStringResourceId
     * @return
     */
    public static String getRequestUrl(Context context, int urlStringResourceId) {
        // The resource ID only selects which configured endpoint is used; the base address itself
        // comes from Configuration.getMobileUrl.
        return Configuration.getMobileUrl(context, urlStringResourceId);
    }

    /**
     * The query is plain concatenation with no URL encoding, and the token is read from the cache
     * on every call. This int-size overload is the one getImageUrl falls back to.
     */
    public static String getPictureDownloadUrl(String communityID, String fileID, int size) {
        Context context = GlobalApplication.getContext();
        return getRequestUrl(context, R.string.picture_download) + "?access_token=" + StringUtil.filterNull(DJCacheUtil.readToken())
                        + "&fileID=" + fileID + "&communityID=" + communityID + "&size=" + size + "&version="
                        + PhoneUtil.getAppVersion(DJUtil.application());
    }

    /**
     * Same URL as the int overload, but size is inserted as given, so callers can pass non-numeric
     * size codes.
     */
    public static String getPictureDownloadUrl(String communityID, String fileID, String size) {
        Context context = GlobalApplication.getContext();
        return getRequestUrl(context, R.string.picture_download) + "?access_token=" + StringUtil.filterNull(DJCacheUtil.readToken())
                        + "&fileID=" + fileID + "&communityID=" + communityID + "&size=" + size + "&version="
                        + PhoneUtil.getAppVersion(DJUtil.application());
    }

    /**
     * The community, person and group avatar URLs share one endpoint and differ only in their ID
     * parameters; the group form also adds isGroup=1.
     */
    public static String getCommunityAvatarUrl(String communityID, String size) {
        Context context = GlobalApplication.getContext();
        return getRequestUrl(context, R.string.avatar_download) + "?access_token=" + StringUtil.filterNull(DJCacheUtil.readToken())
                        + "&communityID=" + communityID + "&size=" + size + "&version="
                        + PhoneUtil.getAppVersion(DJUtil.application());
    }

    public static String getPersonAvatarUrl(String userID, String size) {
        Context context = GlobalApplication.getContext();
        return getRequestUrl(context, R.string.avatar_download) + "?access_token=" + StringUtil.filterNull(DJCacheUtil.readToken())
                        + "&userID=" + userID + "&size=" + size + "&version="
                        + PhoneUtil.getAppVersion(DJUtil.application());
    }

    public static String getGroupAvatarUrl(String communityID, String userID, String size) {
        Context context = GlobalApplication.getContext();
        return getRequestUrl(context, R.string.avatar_download) + "?access_token=" + StringUtil.filterNull(DJCacheUtil.readToken())
                        + "&communityID=" + communityID + "&userID=" + userID + "&size=" + size + "&isGroup=1&version="
                        + PhoneUtil.getAppVersion(DJUtil.application());
    }

    /**
     * Web page paths come from Configuration.getWebUrl rather than the mobile base used by
     * getRequestUrl.
     */
    public static String getWeixinBlogPath() {
        Context context = GlobalApplication.getContext();
        return Configuration.getWebUrl(context, R.string.weixin_blog_path);
    }

    public static String getWeixinFeedPath() {
        Context context = GlobalApplication.getContext();
        return Configuration.getWebUrl(context, R.string.weixin_feed_path);
    }

    public static String getWeixinNewFeedPath() {
        Context context = GlobalApplication.getContext();
        return Configuration.getWebUrl(context, R.string.weixin_feed_path_new);
    }

    public static String getWeixinQrcodePath() {
        Context context = GlobalApplication.getContext();
        return Configuration.getWebUrl(context, R.string.weixin_qrcode_path);
    }

    /**
     * Builds the QR code download URL for the community, with the same token and version
     * parameters as the other download URLs.
     */
    public static String getQrcodeUrl(String communityID) {
        return getRequestUrl(GlobalApplication.getContext(), R.string.qrcode_download) + "?access_token="
                        + StringUtil.filterNull(DJCacheUtil.readToken()) + "&communityID=" + communityID + "&version="
                        + PhoneUtil.getAppVersion(DJUtil.application());
    }

    /**
     * 判断是否为地址
     *
     * @param urlString
     * @return
     */
    public static boolean isUrl(String urlString) {
        if (StringUtil.isEmpty(urlString)) {
            return false;
        }
        return urlString.startsWith("http:") || urlString.startsWith("https:");
    }

    /**
     * 获取url中的参数
     *
     * @param urlString
     * @return
     */
    public static String getQuery(String urlString) {
        String result = null;

        // Without a '?' the result is null even if the string could otherwise be parsed.
        if (urlString != null && -1 != urlString.indexOf("?")) {

            try {
                URL url = new URL(urlString);
                result = url.getQuery();
            } catch (MalformedURLException e) {

            }
            if (result == null) {
                result = urlString.substring(urlString.lastIndexOf("?") + 1);
            }
        }

        return result;
    }

    /**
     * 获得MAttachment对象的完整URL
     *
     * @param communityID
     * @param attachments
     * @param size        返回的图片大小 1:小图 2:原图 3:中图
     * @return
     */
    public static String getImageUrl(String communityID, MAttachment attachments, int size) {

        // 1 is small, 2 is original and 3 is middle; any other size leaves subUrl null, which
        // forces the download-endpoint fallback below.
        String subUrl = null;
        switch (size) {
            case 1:
                subUrl = attachments.getSmallCDNAddr();
                break;
            case 2:
                subUrl = attachments.getOriginalCDNAddr();
                break;
            case 3:
                subUrl = attachments.getMiddleCDNAddr();
                break;
        }

        // A CDN URL is used only when both the domain and the chosen path are non-empty; domain D
        // and path P give D + P with no separator added.
        if (StringUtil.isNotEmpty(attachments.getCdnDomainHTTP()) && StringUtil.isNotEmpty(subUrl)) {
            return attachments.getCdnDomainHTTP() + subUrl;
        } else {
            return UrlUtil.getPictureDownloadUrl(communityID, attachments.getFileID(), size);
        }
    }

    /**
     * 当某些链接需要增加openid的时候使用 如果链接包含addThreeLinkOpenID=1 则增加openid
     *
     * @param url
     * @return
     */
    public static String addOpenID(String url) {
        if (StringUtil.isNotEmpty(url)) {
            // Runs only on links that carry the marker and do not already have an openID
            // parameter, so calling it twice adds openID only once.
            if (url.contains("addThreeLinkOpenID=1") && !url.contains("?openID=") && !url.contains("&openID=")) {
                // 如果登录信息存在 则使用真实账号的openid
                String userid = DJCacheUtil.readPersonID();
                // Guests and the not-logged-in state leave the URL unchanged.
                if (StringUtil.isNotBlank(userid) && !"guest".equals(userid)) {
                    String openID = CacheUserData.getInstance().readAccessToken().getOpenID();
                    if (StringUtil.isNotBlank(openID)) {
                        // The separator depends on the URL's end: "p?" becomes "p?openID=X",
                        // "p?a=1" becomes "p?a=1&openID=X", and "p" becomes "p?openID=X".
                        if (url.contains("?")) {
                            if (url.endsWith("?")) {
                                url += ("openID=" + openID);
                            } else {
                                url += ("&openID=" + openID);
                            }
                        } else {
                            url += ("?openID=" + openID);
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * @param url
     * @param params 需要拼接的参数
     * @return 参数拼接到url后面，只支持String 和primitive types
     */
    public static String appendParams(@NonNull String url, Map<String, ?> params) {
        // A null map returns the URL unchanged; an empty map still runs the code below, which adds
        // a separator and then strips it again.
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Whatever the input, exactly one separator ends the builder here: "p" becomes "p?", "p?"
        // stays "p?", and "p?b=1" becomes "p?b=1&".
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!sb.toString().endsWith("?")) {
            sb.append("&");
        }

        try {
            Set<? extends Map.Entry<String, ?>> set = params.entrySet();
            for (Map.Entry<String, ?> entry : set) {
                // Entries with null values are skipped entirely, so the key does not appear.
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                sb.append(entry.getKey()).append("=");
                // Only String values are URL-encoded (a space becomes '+'); keys and non-String
                // values go in unencoded, via toString.
                if (entry.getValue() instanceof String) {
                    // 需要urlencode的，注意后台解析
                    sb.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                } else {
                    // primitive types
                    sb.append(entry.getValue());
                }
                // Each pair ends with '&', and the final character is cut after the loop: "p" with
                // {a="x y"} ends as "p?a=x+y".
                sb.append("&");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 去掉末尾多余的"?"或"&"
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * @param url:原始url
     * @param key:url中参数的名称
     * @return
     */
    @Nullable
    public static String getParamValue(String url, String key) {
        // Blank URLs return null without parsing.
        if (StringUtil.isBlank(url)) {
            return null;
        }
        Map<String, String> paramsMap = getAllParams(url);
        // A missing key returns null; so does a key present without a value, such as "?a", since
        // HttpUrl stores no value for it.
        if (paramsMap != null && paramsMap.containsKey(key)) {
            return paramsMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * 去掉所有的参数
     *
     * @param url：原始url
     * @return
     */
    @Nullable
    public static String removeAllParam(String url) {
        if (StringUtil.isBlank(url)) {
            return null;
        }
        if (url.contains("?")) {
            // Splitting on '?' keeps only the text before the first '?', so the fragment after a
            // '?' is dropped too.
            String[] splitted = url.split("\\?");
            return splitted[0];
        } else {
            return url;
        }
    }

    /**
     * 获取url中所有的参数
     *
     * @param urlString : url，类型：http://www.host.example?a=a
     * @return
     */
    @NonNull
    public static Map<String, String> getAllParams(String urlString) {
        // The method never returns null; on a parse failure it returns whatever was collected
        // before the failure, often an empty map.
        Map<String, String> resultMap = new HashMap<String, String>();

        try {
            // HttpUrl.get only accepts http and https URLs and throws on anything else; the catch
            // below turns that into an empty or partial result.
            HttpUrl url = HttpUrl.get(urlString);

            Set<String> set = url.queryParameterNames();
            Iterator<String> iterable = set.iterator();
            String name;
            // 没有解析出查询参数但存在fragment时，手动解析"?"后面的参数
            if (set.size() == 0 && StringUtil.isNotBlank(url.fragment())) {
                if (urlString.contains("?")) {
                    String[] split = urlString.split("\\?");
                    if (split.length == 2) {
                        String params = split[1];
                        String[] paramArr = params.split("&");
                        for (String keyValue : paramArr) {
                            if (keyValue != null && keyValue.contains("=")) {
                                // Values parsed by hand are not URL-decoded, unlike those that
                                // HttpUrl returns in the other branch.
                                String[] split1 = keyValue.split("=");
                                String key = split1[0];
                                if (StringUtil.isNotBlank(key)) {
                                    resultMap.put(key, split1[1]);
                                }
                            }
                        }
                    }

                }
            } else {
                while (iterable.hasNext()) {
                    name = iterable.next();
                    // HttpUrl returns decoded values; for a repeated name, queryParameter gives
                    // only the first value.
                    resultMap.put(name, url.queryParameter(name));
                }
            }
        } catch (Exception e) {
            // Errors are logged with the offending URL and otherwise swallowed.
            Logger.E(TAG, "occurred error when invoke getAllParams(), url=" + urlString, e);
        }

        return resultMap;
    }
}
