/*
 * Asynchronous account calls that mirror LoginProvider and deliver each reply to a
 * DataCallbackHandler, with login and logout added.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

public interface LoginService {

    /**
     * Login yields the person's card; logout yields only a Boolean.
     */
    void login(String userName, String password, String appID, DataCallbackHandler<Void, Void, MPersonCard> handler);

    void logout(DataCallbackHandler<Void, Void, Boolean> handler);

    /**
     * sendVcode needs only the phone, while sendImageVCode also takes a code string.
     */
    void sendVcode(String phone, DataCallbackHandler<Void, Void, MReturnData<String>> handler);

    void regByVcode(String phone, String vcode, DataCallbackHandler<Void, Void, MReturnData<String>> handler);

    /**
     * The gesture calls take the person ID and return untyped MReturnData, so callers read its
     * content without a type parameter.
     */
    void setGestureCode(String personID, String gestureCode, DataCallbackHandler<Void, Void, MReturnData> handler);

    void checkGestureCode(String personID, String gestureCode, DataCallbackHandler<Void, Void, MReturnData> handler);

    void getCurrentPersonPhoneNumber(String personID, DataCallbackHandler<Void, Void, MReturnData> handler);

    void getGestureStatus(String personID, DataCallbackHandler<Void, Void, MReturnData> handler);

    void gestureClear(String personID, DataCallbackHandler<Void, Void, MReturnData> handler);

    void gestureOpen(String personID, String status, DataCallbackHandler<Void, Void, MReturnData> handler);

    void sendImageVCode(String phone, String vcode, DataCallbackHandler<Void, Void, MReturnData<String>> handler);

    void informationForm(String companyID, DataCallbackHandler<Void, Void, MReturnData> handler);

    void phoneVerify(String phone, DataCallbackHandler<Void, Void, MReturnData> handler);

    /**
     * Takes no handler, so the caller gets no result back.
     */
    void uploadUserInfoToBugly(String userName, String appType);
}
