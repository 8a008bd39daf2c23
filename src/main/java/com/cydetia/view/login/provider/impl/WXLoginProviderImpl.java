/*
 * Calls the WeChat account endpoints. getWXLoginInfo and bindingWX send a wxCode to the login and
 * bind endpoints, and unBindingWX sends a username to the unbind endpoint. Each is a GET with one
 * query parameter, and its JSON reply is parsed. The two methods that return
 * MReturnWXUser<WXUserInfo> use a TypeToken to keep the WXUserInfo type.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.provider.WXLoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WXLoginProviderImpl extends BaseHttpProvider implements WXLoginProvider {

    public WXLoginProviderImpl(Context context) {
        super(context);
    }

    @Override
    public MReturnWXUser<WXUserInfo> getWXLoginInfo(String wxCode) {
        Map<String, String> params = new HashMap<>();
        params.put("wxCode", wxCode);
        String url = Configuration.getRegWechat(mContext);
        String jsonStr = requestGet(url, params);
        Type type = new TypeToken<MReturnWXUser<WXUserInfo>>() {
        }.getType();
        MReturnWXUser<WXUserInfo> result = (MReturnWXUser<WXUserInfo>) JSONUtil.parseJSON(jsonStr, type);
        return result;
    }

    @Override
    public MReturnObject bindingWX(String wxCode) {
        Map<String, String> params = new HashMap<>();
        params.put("wxCode", wxCode);
        String url = Configuration.getWechatBind(mContext);
        String jsonStr = requestGet(url, params);
        // bindingWX parses into the untyped MReturnObject, so its payload is not read as
        // WXUserInfo.
        MReturnObject MResult = JSONUtil.parseJSON(jsonStr, MReturnObject.class);
        return MResult;
    }

    @Override
    public MReturnWXUser<WXUserInfo> unBindingWX(String userName) {
        Map<String, String> params = new HashMap<>();
        // Unbinding is keyed by username, not by wxCode, and the reply uses the same wrapper type
        // as getWXLoginInfo.
        params.put("username", userName);
        String url = Configuration.getWechatUnBind(mContext);
        String jsonStr = requestGet(url, params);
        Type type = new TypeToken<MReturnWXUser<WXUserInfo>>() {
        }.getType();
        MReturnWXUser<WXUserInfo> MResult = (MReturnWXUser<WXUserInfo>) JSONUtil.parseJSON(jsonStr, type);
        return MResult;
    }
}
