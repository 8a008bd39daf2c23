/*
 * Fetches and refreshes the instant-messaging token over HTTP POST through the BaseHttpProvider
 * request helper. Both methods post an empty parameter map to a URL taken from Configuration and
 * parse the JSON reply into MReturnWXUser wrapping MIMTokenInfo; they differ only in the endpoint.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 即时通讯信息服务提供者实现
 */
public class MIMInfoProviderImpl extends BaseHttpProvider implements MIMInfoProvider {


    public MIMInfoProviderImpl(Context context) {
        super(context);
    }


    /**
     * 获取即时通讯token
     *
     * @return 即时通讯token
     */
    @Override
    public MReturnWXUser<MIMTokenInfo> getMIMTokenInfo() {
        // The map stays empty; this method adds no parameters to the request.
        HashMap<String, Object> paramsMap = new HashMap<>();
        String postResult = requestPost(Configuration.getIMToken(mContext), paramsMap);
        // The Gson TypeToken carries the full generic type so the parser builds the wrapper with
        // MIMTokenInfo inside; the cast is unchecked.
        return (MReturnWXUser<MIMTokenInfo>) JSONUtil.parseJSON(postResult, new TypeToken<MReturnWXUser<MIMTokenInfo>>() {
        }.getType());
    }

    /**
     * 刷新即时通讯token
     *
     * @return 即时通讯token
     */
    @Override
    public MReturnWXUser<MIMTokenInfo> refreshMIMTokenInfo() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Same flow as getMIMTokenInfo, posting to the refresh URL instead.
        String postResult = requestPost(Configuration.getRefreshIMToken(mContext), paramsMap);
        return (MReturnWXUser<MIMTokenInfo>) JSONUtil.parseJSON(postResult, new TypeToken<MReturnWXUser<MIMTokenInfo>>() {
        }.getType());
    }

}
