/*
 * Asynchronous synchronisation calls whose results arrive through a DataCallbackHandler.
 */
package com.cydetia.mobile.android.framework.service.synch;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Map;

/**
 * The upgrade map is a raw type, so any keys and values compile; UpdateManager passes appType and
 * appCode.
 */
public interface SynchService {

    /**
     * 取服务器基础信息（各主机地址等）并缓存
     */
    void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> callback);

    /**
     * 版本检测
     */
    void upgrade(Map param, DataCallbackHandler<Void, Void, UpdateBean> callback);
}
