/*
 * Reads the cached "oauth.info" entry through CacheAppData and parses it as JSON into a
 * MauthInfoBean.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.model.oauth.MauthInfoBean;

public class SpUtil {

    /**
     * 同步接口保存的证书配置（oauth.info），没有或无法解析时为 null
     */
    public static MauthInfoBean getMauthInfo(Context context) {
        try {
            return JSONUtil.parseJSON(CacheAppData.read(context, "oauth.info"), MauthInfoBean.class);
        } catch (Exception e) {
            // Exceptions from either the read or the parse end here and nothing is logged.
            return null;
        }
    }
}
