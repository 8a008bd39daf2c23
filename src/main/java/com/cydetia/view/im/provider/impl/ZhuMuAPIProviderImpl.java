package com.cydetia.view.im.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.im.model.Meeting;
import com.cydetia.view.im.provider.ZhuMuAPIProvider;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 视频会议服务提供者实现
 */
public class ZhuMuAPIProviderImpl extends BaseHttpProvider implements ZhuMuAPIProvider {

    /**
     * 构造器
     *
     * @param context 上下文环境
     */
    public ZhuMuAPIProviderImpl(Context context) {
        super(context);
    }

    /**
     * 获取珠穆视频会议token信息
     *
     * @param paramsMap 提交到服务器端的参数
     */
    @Override
    public Meeting getZhuMuTokenInfo(Map<String, Object> paramsMap) {
        // The third argument to requestPost is passed as true; the caller supplies all parameters.
        // The app's own access token is kept off this third-party form (a null value is left out).
        paramsMap.put("access_token", null);
        String postResult = requestPost(BaseConfiguration.getProperty(mContext, "zhumu.api.host", "https://api.zhumu.me")
                + "/v1/user/get", paramsMap, true);
        // Parses the response straight into a Meeting.
        return (Meeting) JSONUtil.parseJSON(postResult, new TypeToken<Meeting>() {
        }.getType());
    }

}
