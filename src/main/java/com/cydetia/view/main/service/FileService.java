/*
 * Callback form of the short link lookup: the MReturnObject arrives through the
 * DataCallbackHandler instead of as a return value.
 */
package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

public interface FileService {

    void getFileShortChain(String fileID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler);
}
