/*
 * Per-user cache built on CacheAppData: the access token is stored as JSON and the person ID as
 * plain text. setSpName must run before the first getInstance, because the singleton opens its
 * file once. Later name changes only take effect in a new instance. clear wipes the open file, and
 * clear(name) wipes any other file by name.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 用户级缓存：令牌、人员ID等。存储名由 setSpName 选定（正式/体验模式各一份），单例在 cacheUserData。
 */
public class CacheUserData extends CacheAppData {

    private static final String TOKEN = "access_token_info";
    private static final String PERSON_ID = "personID";

    private static String spName = BaseConstant.CACHE_USER_DATA;

    /**
     * Public and mutable: setting it to null makes the next getInstance reopen the file under the
     * current spName.
     */
    public static CacheUserData cacheUserData;

    private CacheUserData(Context context, String name) {
        super(context, name);
    }

    public static void setSpName(String name) {
        spName = name;
    }

    public static synchronized CacheUserData getInstance() {
        if (cacheUserData == null) {
            cacheUserData = new CacheUserData(DJUtil.application(), spName);
        }
        return cacheUserData;
    }

    public void keepToken(AccessToken token) {
        keep(TOKEN, JSONUtil.toJSON(token));
    }

    /**
     * 从不返回 null：没有令牌时返回空的 AccessToken（过期时间 -1）
     */
    public AccessToken readAccessToken() {
        AccessToken token = JSONUtil.parseJSON(read(TOKEN), AccessToken.class);
        // Returning a placeholder lets readToken call the getter without a null check. readToken
        // then yields null when the placeholder is returned.
        return token == null ? new AccessToken() : token;
    }

    public String readToken() {
        return readAccessToken().getAccess_token();
    }

    public void keepPersonID(String personID) {
        keep(PERSON_ID, personID);
    }

    public String readPersonID() {
        return read(PERSON_ID);
    }

    /**
     * 清空当前存储
     */
    public void clear() {
        sp.edit().clear().commit();
    }

    /**
     * 清空指定名称的存储
     */
    public void clear(String name) {
        DJUtil.application().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
