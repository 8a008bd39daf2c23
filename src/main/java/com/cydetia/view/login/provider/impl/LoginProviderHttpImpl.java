/*
 * Makes the login-related HTTP calls: sending verification codes, registration, setting, checking,
 * clearing and opening the gesture code, reading gesture status, looking up the phone number,
 * phone verification and an information form. Each is a GET whose JSON reply is parsed into
 * MReturnData. Endpoints come from Configuration, except phoneVerify, which reads its URL from a
 * string resource. The gesture and phone-number calls add the company_key resource as customID.
 * uploadUserInfoToBugly makes no request; it reports a user snapshot to Bugly.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.model.UserRelativeDeviceInfo;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginProviderHttpImpl extends BaseHttpProvider implements LoginProvider {

    public LoginProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MReturnData<String> sendVcode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        String url = Configuration.getRegVcodeSend(mContext);
        String jsonStr = requestGet(url, params);
        // The TypeToken keeps the String payload type. Methods that parse with MReturnData.class
        // get a raw result instead.
        Type type = new TypeToken<MReturnData<String>>() {
        }.getType();
        MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(jsonStr, type);
        return result;
    }

    @Override
    public MReturnData<String> regByVcode(String phone, String vcode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vcode", vcode);
        String url = Configuration.getRegVcode(mContext);
        // Registration sends the phone and the code as GET query parameters through requestGet.
        String jsonStr = requestGet(url, params);
        Type type = new TypeToken<MReturnData<String>>() {
        }.getType();
        MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(jsonStr, type);
        return result;
    }

    @Override
    public MReturnData setGestureCode(String userId, String gestureCode) {
        Map<String, String> params = new HashMap<>();
        params.put("personID", userId);
        // The gesture code is sent under the key guestrue, the same key checkGestureCode uses.
        params.put("guestrue", gestureCode);
        // customID comes from the company_key resource rather than from an argument, so every
        // gesture call uses the company of the current build.
        params.put("customID", mContext.getResources().getString(R.string.company_key));
        String url = Configuration.getSetGestureUrl(mContext);
        String jsonStr = requestGet(url, params);
        MReturnData result = JSONUtil.parseJSON(jsonStr, MReturnData.class);
        return result;
    }

    @Override
    public MReturnData checkGestureCode(String userID, String gestureCode) {
        Map<String, String> params = new HashMap<>();
        params.put("personID", userID);
        params.put("guestrue", gestureCode);
        params.put("customID", mContext.getResources().getString(R.string.company_key));
        String url = Configuration.getGestureValidateUrl(mContext);
        String jsonStr = requestGet(url, params);
        MReturnData result = (MReturnData) JSONUtil.parseJSON(jsonStr, MReturnData.class);
        return result;
    }

    @Override
    public MReturnData getCurrentPersonPhoneNumber(String userID) {
        Map<String, String> params = new HashMap<>();
        params.put("personID", userID);
        params.put("customID", mContext.getResources().getString(R.string.company_key));
        String url = Configuration.getCurrentPersonPhoneNumber(mContext);
        String jsonStr = requestGet(url, params);
        MReturnData result = (MReturnData) JSONUtil.parseJSON(jsonStr, MReturnData.class);
        return result;
    }

    @Override
    public MReturnData getGestureStatus(String userID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("personID", userID);
        params.put("customID", mContext.getResources().getString(R.string.company_key));
        String url = Configuration.getGestureStatus(mContext);
        String jsonStr = requestGet(url, params);
        MReturnData result = (MReturnData) JSONUtil.parseJSON(jsonStr, MReturnData.class);
        return result;
    }

    /**
     * 清除手势密码
     *
     * @param userID
     * @return
     */
    @Override
    public MReturnData gestureClear(String userID) {
        Map<String, String> params = new HashMap<>();
        params.put("personID", userID);
        params.put("customID", mContext.getResources().getString(R.string.company_key));
        String url = Configuration.gestureClearUrl(mContext);
        String josnStr = requestGet(url, params);
        MReturnData result = (MReturnData) JSONUtil.parseJSON(josnStr, MReturnData.class);
        return result;
    }

    /**
     * 开启或者关闭手势密码
     *
     * @param userID
     * @param status
     * @return
     */
    @Override
    public MReturnData gestureOpen(String userID, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("personID", userID);
        // status is passed on as given; this method does not check its value.
        params.put("status", status);
        params.put("customID", mContext.getResources().getString(R.string.company_key));
        String url = Configuration.gestureOpenUrl(mContext);
        String jsonStr = requestGet(url, params);
        MReturnData result = (MReturnData) JSONUtil.parseJSON(jsonStr, MReturnData.class);
        return result;
    }

    @Override
    public MReturnData<String> sendImageVCode(String phone, String vCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vCode", vCode);
        // Uses the same endpoint as sendVcode and differs only by the extra vCode parameter.
        String url = Configuration.getRegVcodeSend(mContext);
        String jsonStr = requestGet(url, params);

        Type type = new TypeToken<MReturnData<String>>() {
        }.getType();
        MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(jsonStr, type);
        return result;
    }

    @Override
    public MReturnData informationForm(String communityId) {
        Map<String, String> params = new HashMap<>();
        // The community ID is sent under companyID here, not under the customID key the other
        // calls use.
        params.put("companyID", communityId);
        String url = Configuration.getInformationFormUrl(mContext);
        String JSONStr = requestGet(url, params);
        MReturnData result = JSONUtil.parseJSON(JSONStr, MReturnData.class);
        return result;
    }

    @Override
    public MReturnData phoneVerify(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The URL is the full JinTongNeiWuPhoneVerify string resource, not an endpoint from
        // Configuration.
        String url = mContext.getResources().getString(R.string.JinTongNeiWuPhoneVerify);
        String JSONStr = requestGet(url, params);
        MReturnData result = JSONUtil.parseJSON(JSONStr, MReturnData.class);
        return result;
    }

    @Override
    public void uploadUserInfoToBugly(String username, String loginType) {
        // A null username is stored as an empty string, which is also the value
        // CrashReport.setUserId receives.
        if (username == null) {
            username = "";
        }
        // buildDefault fills the app and device fields. The username and loginType are then
        // overwritten with the arguments, so loginType is null when the caller passes null.
        UserRelativeDeviceInfo userRelativeDeviceInfo = UserRelativeDeviceInfo.buildDefault(mContext);
        userRelativeDeviceInfo.setUserName(username);
        userRelativeDeviceInfo.setLoginType(loginType);
        // 不把访问令牌上报到崩溃统计
        userRelativeDeviceInfo.setAccessToken(null);
        // The JSON snapshot becomes the exception message, which is how the details reach the
        // crash report.
        String message = JSONUtil.toJSON(userRelativeDeviceInfo);
        // The exception only carries the message. It is posted to Bugly as a caught exception and
        // never thrown here.
        final UserRelativeDeviceInfo.UserDeviceInfoException exception = new UserRelativeDeviceInfo.UserDeviceInfoException(message);
        // 记录账号信息
        CrashReport.setUserId(userRelativeDeviceInfo.getUserName());
        //简单统计
        CrashReport.postCatchedException(exception);
    }

}
