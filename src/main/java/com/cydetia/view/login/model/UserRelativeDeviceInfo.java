/*
 * A snapshot of the user and the app build. buildDefault assembles it from cached login data, the
 * token and person ID held by DJCacheUtil, and string resources. LoginProviderHttpImpl serializes
 * it to JSON for crash reporting. The nested exception class exists only to carry that JSON as its
 * message.
 */
package com.cydetia.view.login.model;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;

public class UserRelativeDeviceInfo {

    /**
     * These are the values stored in loginType; buildDefault picks one from cached flags and the
     * token.
     */
    public static final String LOGIN_TYPE_ACCOUNT = "account";
    public static final String LOGIN_TYPE_VCODE = "vCode";
    public static final String LOGIN_TYPE_WECHAT = "weChat";
    public static final String LOGIN_TYPE_UNKNOWN = "unknown";

    private String userName;
    private String loginType;

    private String accessToken;

    private String appCode;
    private String packageName;
    private String appName;

    private String uiVersion;
    private String serviceVersion;
    private String personID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public static UserRelativeDeviceInfo buildDefault(Context context) {
        UserRelativeDeviceInfo info = new UserRelativeDeviceInfo();
        // A null cache entry becomes an empty string for userName, accessToken and personID. The
        // resource and version values are stored exactly as returned.
        String userName = CacheAppData.read(context, "Username");
        if (userName == null) {
            userName = "";
        }
        info.setUserName(userName);
        String accessToken = DJCacheUtil.readToken();
        if (accessToken == null) {
            accessToken = "";
        }
        // The order of precedence is the vCode flag, then the WeChat flag, then a non-blank token.
        // For example, isVCode and isWxLogin both true gives vCode. Both false with token "abc"
        // gives account, and both false with no token stays unknown.
        String loginType = LOGIN_TYPE_UNKNOWN;
        boolean isVCode = CacheAppData.readBoolean(context, "isVCode", false);
        boolean isWeChat = CacheAppData.readBoolean(context, "isWxLogin", false);
        if (isVCode) {
            loginType = LOGIN_TYPE_VCODE;
        } else if (isWeChat) {
            loginType = LOGIN_TYPE_WECHAT;
        } else if (StringUtil.isNotBlank(accessToken)) {
            loginType = LOGIN_TYPE_ACCOUNT;
        }
        info.setLoginType(loginType);
        info.setAccessToken(accessToken);
        info.setAppCode(ResourceUtils.getString(R.string.app_code));
        info.setAppName(ResourceUtils.getString(R.string.app_name));
        info.setPackageName(ResourceUtils.getString(R.string.packageName));
        // uiVersion comes from the installed app version, while serviceVersion comes from the
        // bizVersion resource, so the two can differ.
        info.setUiVersion(PhoneUtil.getCurrentVersion(context));
        String bizVersion = ResourceUtils.getString(R.string.bizVersion);
        info.setServiceVersion(bizVersion);
        String personID = DJCacheUtil.readPersonID();
        if (personID == null) {
            personID = "";
        }
        info.setPersonID(personID);
        return info;
    }

    /**
     * Lets the JSON snapshot reach the crash reporter as an exception message.
     * uploadUserInfoToBugly builds and posts it without throwing it.
     */
    public static class UserDeviceInfoException extends AppException {

        public UserDeviceInfoException(String message) {
            super(message);
        }

    }

}
