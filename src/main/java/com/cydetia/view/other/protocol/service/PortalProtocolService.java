/*
 * Callback-based counterpart of PortalProtocolProvider: each call delivers its result or failure
 * to the given DataCallbackHandler.
 */
package com.cydetia.view.other.protocol.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;

public interface PortalProtocolService {

    void getPersonCurPortalProtocol(ParamObject paramObj, DataCallbackHandler<Void, Void, PortalProtocolReturnObject> handler);

    /**
     * Submitting statistics yields no data, so the handler's result type is Void.
     */
    void submitProtocolStatisticsData(ParamObject paramObj, String status, DataCallbackHandler<Void, Void, Void> handler);
}
