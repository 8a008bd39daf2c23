/*
 * Read-only bean of four strings; with no setters or constructor arguments, its values can arrive
 * only by reflective deserialization, and each getter returns null until then.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * 开放接口令牌：第三方页面用 openID 及签名参数识别当前用户。
 */
public class OpenToken implements Serializable {

    private static final long serialVersionUID = 5904163232371622905L;

    private String openID;
    private String cydetia_rand;
    private String cydetia_signature;
    private String cydetia_timestamp;

    public String getOpenID() {
        return openID;
    }

    public String getCydetia_rand() {
        return cydetia_rand;
    }

    public String getCydetia_signature() {
        return cydetia_signature;
    }

    public String getCydetia_timestamp() {
        return cydetia_timestamp;
    }
}
