/*
 * Asynchronous counterparts of AdProvider's calls, each delivering its reply to the handler; here
 * the community parameter is named customID.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

public interface AdService {

    void getCurrentAd(String personID, String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler);

    void recordVisitAd(String adID, String personID, String customID, String recordType, DataCallbackHandler<Void, Void, MReturnData<String>> handler);
}
