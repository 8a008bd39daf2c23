/*
 * Asynchronous form of the ZhuMu token call: the map goes in and the Meeting result reaches the
 * handler.
 */
package com.cydetia.view.im.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.im.model.Meeting;
import java.util.Map;

public interface ZhuMuInfoService {

    void getZhuMuTokenInfo(Map<String, Object> param, DataCallbackHandler<Void, Void, Meeting> handler);
}
