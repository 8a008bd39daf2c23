/*
 * Certificate settings, with two different uses of the name openInterfaceCer: one is a single
 * string switch inside auth, the other a top-level list of URLs. Neither class has setters, so
 * values arrive only by reflective deserialization.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.util.List;

/**
 * 同步接口下发的证书配置（缓存键 oauth.info）：auth 中为各开关，openInterfaceCer 为需证书的接口地址。
 */
public class MauthInfoBean {

    private AuthBean auth;
    private List<String> openInterfaceCer;

    public AuthBean getAuth() {
        return auth;
    }

    public List<String> getOpenInterfaceCer() {
        return openInterfaceCer;
    }

    public static class AuthBean {
        private String openInterfaceCer;

        public String getOpenInterfaceCer() {
            return openInterfaceCer;
        }
    }
}
