/*
 * Serializable generic reply whose content is an untyped Object. It has only getters, so success
 * defaults to false and failType to 0 unless filled by field-level access.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 通用应答：success、content（任意 JSON）、message、failType。
 */
public class MReturnObject implements Serializable {

    private static final long serialVersionUID = -2212433577291386190L;

    private boolean success;
    private Object content;
    private String message;
    private int failType;

    public boolean isSuccess() {
        return success;
    }

    public Object getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public int getFailType() {
        return failType;
    }
}
