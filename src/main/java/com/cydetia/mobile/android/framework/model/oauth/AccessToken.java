/*
 * Token bean whose server fields have only getters, so their values arrive only by reflective
 * deserialization. Only expiresTime can be set in code.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * 认证服务返回的令牌：{access_token, refresh_token, expires_in(秒), openID}；
 * expiresTime 为到期时刻（毫秒），取得令牌时按 expires_in 算出，-1 表示无效。
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = -3446862287339720393L;

    private String access_token;
    private String refresh_token;
    private Long expires_in;
    private String openID;
    /**
     * Defaults to -1 so that a placeholder, such as the one CacheUserData returns, reads as
     * invalid until a real deadline is set.
     */
    private long expiresTime = -1L;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public String getOpenID() {
        return openID;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
