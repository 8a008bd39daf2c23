/*
 * Protocol state stored in its own preference store, through a lazily created singleton; readState
 * returns the saved text.
 */
package com.cydetia.view.other.protocol.cache;

import com.cydetia.mobile.android.base.cache.CacheDataBase;
import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * 登录页协议勾选状态的缓存
 */
public class CacheProtocolData extends CacheDataBase {

    private static final String LOCAL_PROTOCOL_STATE = "LOCAL_PROTOCOL_STATE";

    private static CacheProtocolData INSTANCE;

    private CacheProtocolData() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public synchronized static CacheProtocolData getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CacheProtocolData();
        }
        return INSTANCE;
    }

    @Override
    public String getSpName() {
        // The base cache name plus "_PROTOCOL" keeps this state apart from the main app cache.
        return BaseConstant.CACHE_APP_DATA + "_PROTOCOL";
    }

    /**
     * 没有保存过时为 null
     */
    public String readState() {
        return read(LOCAL_PROTOCOL_STATE, null);
    }
}
