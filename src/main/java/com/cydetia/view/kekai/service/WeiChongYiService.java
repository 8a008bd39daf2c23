/*
 * Asynchronous pet-record call: the MReturnObject reaches the handler, and the method itself may
 * still throw an AppException.
 */
package com.cydetia.view.kekai.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

public interface WeiChongYiService {

    void addNewPetInfo(DefaultDataCallbackHandler<Void, Void, MReturnObject> handler) throws AppException;
}
