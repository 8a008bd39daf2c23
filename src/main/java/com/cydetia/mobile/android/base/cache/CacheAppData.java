/*
 * Thin wrapper over one private SharedPreferences file for values that outlive a login. Instance
 * methods read and write typed keys. Each static overload builds a fresh wrapper through
 * getInstance and delegates to it. A caller without a Context can pass null and reach the
 * Application in DJUtil, which must already be initialised. Writes use commit, so they reach disk
 * before returning and run on the calling thread.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 应用级缓存（SharedPreferences），与登录用户无关。静态方法接受 null 的 Context，此时用全局 Application。
 */
public class CacheAppData {

    /**
     * Protected so that CacheUserData can clear the whole file it opened.
     */
    protected SharedPreferences sp;

    protected CacheAppData(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static CacheAppData getInstance(Context ctx) {
        // Builds a new wrapper on every call. Android returns the same SharedPreferences object
        // for the same name within a process, so separate wrappers see each other's writes.
        return new CacheAppData(ctx == null ? DJUtil.application() : ctx, BaseConstant.CACHE_APP_DATA);
    }

    public void keep(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String read(String key) {
        // A missing key gives null.
        return read(key, null);
    }

    public String read(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void keepInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException, so each key
     * must always keep one type.
     */
    public int readInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void keepLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public long readLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void keepBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean readBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean remove(String key) {
        // Unlike the keep methods, this reports whether the commit succeeded.
        return sp.edit().remove(key).commit();
    }

    public static void keep(Context ctx, String key, String value) {
        getInstance(ctx).keep(key, value);
    }

    public static String read(Context ctx, String key) {
        return getInstance(ctx).read(key, null);
    }

    public static String read(Context ctx, String key, String defValue) {
        return getInstance(ctx).read(key, defValue);
    }

    public static void keepInt(Context ctx, String key, int value) {
        getInstance(ctx).keepInt(key, value);
    }

    public static int readInt(Context ctx, String key, int defValue) {
        return getInstance(ctx).readInt(key, defValue);
    }

    public static void keepLong(Context ctx, String key, long value) {
        getInstance(ctx).keepLong(key, value);
    }

    public static long readLong(Context ctx, String key, long defValue) {
        return getInstance(ctx).readLong(key, defValue);
    }

    public static void keepBoolean(Context ctx, String key, boolean value) {
        getInstance(ctx).keepBoolean(key, value);
    }

    public static boolean readBoolean(Context ctx, String key, boolean defValue) {
        return getInstance(ctx).readBoolean(key, defValue);
    }

    public static boolean remove(Context ctx, String key) {
        return getInstance(ctx).remove(key);
    }

    /**
     * 登录成功时保存的用户名（键 Username）
     */
    public static String readUserName(Context ctx) {
        return read(ctx, "Username");
    }

    public static String readUserPassword(Context ctx) {
        return read(ctx, "Password");
    }
}
