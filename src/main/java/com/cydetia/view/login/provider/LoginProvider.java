/*
 * Blocking account calls for phone and image verification codes, gesture-code setup, checking,
 * status, opening and clearing, phone lookups and a community form, each returning an MReturnData
 * reply. uploadUserInfoToBugly returns nothing.
 */
package com.cydetia.view.login.provider;

import com.cydetia.mobile.esn.model.common.MReturnData;

public interface LoginProvider {

    MReturnData<String> sendVcode(String phone);

    MReturnData<String> regByVcode(String phone, String vcode);

    MReturnData setGestureCode(String userId, String gestureCode);

    MReturnData checkGestureCode(String userID, String gestureCode);

    MReturnData getCurrentPersonPhoneNumber(String userID);

    MReturnData getGestureStatus(String userID);

    MReturnData gestureClear(String userID);

    MReturnData gestureOpen(String userID, String status);

    MReturnData<String> sendImageVCode(String phone, String vCode);

    MReturnData informationForm(String communityId);

    MReturnData phoneVerify(String phone);

    void uploadUserInfoToBugly(String username, String loginType);
}
