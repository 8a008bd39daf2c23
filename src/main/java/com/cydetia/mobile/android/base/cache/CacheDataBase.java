package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 按名字分开保存的应用缓存（SharedPreferences），子类用 getSpName 给出存储名
 */
public abstract class CacheDataBase {

    public abstract String getSpName();

    private SharedPreferences sp() {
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
