/*
 * Serializable error reply holding an error code, a stack string and a message. It has only
 * getters, so its fields are filled by field-level access such as deserialization.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 服务端错误应答（非 2xx 状态）：{errorCode, errorStack, errorMessage}。
 */
public class MError implements Serializable {

    private static final long serialVersionUID = 1894463722401466128L;

    /**
     * Boxed Integer, so a reply without a code gives null.
     */
    private Integer errorCode;
    private String errorStack;
    private String errorMessage;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
