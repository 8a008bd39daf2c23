/*
 * Persists the OAuth access token through the CacheUserData singleton and classifies a token as
 * usable, due for refresh, or unusable. The Context overloads only read the stored token and
 * delegate to the token overloads, so both paths apply the same rules.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 访问令牌保持类
 * <p>
 * </p>
 *
 */
public class AccessTokenKeeper {

    /**
     * 保存访问令牌到本地存储
     *
     * @param token
     */

    public static void keep(final AccessToken token) {
        CacheUserData.getInstance().keepToken(token);
    }

    /**
     * 从本地存储中读取访问令牌
     *
     * @return
     */

    public static AccessToken read() {
        return CacheUserData.getInstance().readAccessToken();
    }

    /**
     * 访问令牌验证
     *
     * @param context 应用的上下文
     * @return 有效:true, 无效:false
     */
    public static boolean check(Context context) {
        return check(read());
    }

    /**
     * 访问令牌验证
     *
     * @param token
     * @return 有效:true, 无效:false
     */
    public static boolean check(AccessToken token) {
        // A token is valid only when the access and refresh tokens are both non-empty and the
        // expiry is set (not -1) and later than now; an expiry exactly equal to now counts as
        // expired.
        if (StringUtil.isEmpty(token.getAccess_token())) {
            return false;
        }

        if (StringUtil.isEmpty(token.getRefresh_token())) {
            return false;
        }

        if (token.getExpiresTime() == -1L) {
            return false;
        } else if (token.getExpiresTime() > System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    /**
     * 访问令牌验证及是否需要刷新验证
     * <p>
     * 验证规则：:整体时间>10天
     * </p>
     *
     * @param context 应用的上下文
     * @return 1：直接使用；0：拿到token后，需要启用刷新线程；-1：重新登录
     */
    public static int canRefresh(Context context) {
        return canRefresh(read());
    }

    /**
     * 访问令牌验证及是否需要刷新验证
     * <p>
     * 验证规则：:整体时间>10天
     * </p>
     *
     * @param token
     * @return 1：直接使用；0：拿到token后，需要启用刷新线程；-1：重新登录
     */
    public static int canRefresh(AccessToken token) {
        // This applies the same validity test as check, and failing it returns -1, meaning a new
        // login. 864000000 ms is 10 days, so a token expiring in 5 days gives now > expiry - 10
        // days and returns 0, while one expiring in 30 days returns 1.
        if (StringUtil.isNotEmpty(token.getAccess_token())
                && StringUtil.isNotEmpty(token.getRefresh_token())
                && System.currentTimeMillis() < token.getExpiresTime()
                && token.getExpiresTime() != -1L) {
            // 距过期不足10天时需要刷新
            if (System.currentTimeMillis() > token.getExpiresTime() - 864000000L) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }
}
