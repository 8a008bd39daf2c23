/*
 * Base for service implementations; it stores the Context given at construction for subclasses,
 * without converting it to the application context.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * 各 Service 实现的基类，持有调用方的 Context。
 */
public abstract class BaseService {

    protected Context mContext;

    public BaseService(Context context) {
        this.mContext = context;
    }
}
