/*
 * Synchronous protocol calls: they return the result or report failure through AppException.
 * PortalProtocolService is the callback-based counterpart.
 */
package com.cydetia.view.other.protocol.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;

public interface PortalProtocolProvider {

    PortalProtocolReturnObject getPersonCurPortalProtocol(ParamObject paramObj) throws AppException;

    void submitProtocolStatisticsData(ParamObject paramObj, String status) throws AppException;
}
