/*
 * Base for caches, each kept in its own private SharedPreferences file named by the subclass.
 * Every read and write goes through the Application held by DJUtil.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 按子类给出的名字单独存放的一组缓存（SharedPreferences）。
 */
public abstract class CacheDataBase {

    public abstract String getSpName();

    private SharedPreferences sp() {
        // Looked up on every call, so each call uses whatever name getSpName returns at that
        // moment.
        return DJUtil.application().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public void keep(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public String read(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void keepInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public int readInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
