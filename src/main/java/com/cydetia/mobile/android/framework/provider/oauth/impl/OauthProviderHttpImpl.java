/*
 * Fetches OAuth tokens over HTTP. The password login and the refresh each build a map of grant
 * parameters and share requestToken. requestToken checks connectivity, POSTs the form with the
 * client's Basic credentials, and turns the reply into an AccessToken with an absolute expiry
 * time. The open-token lookup instead goes through the inherited requestGet with the same client
 * credentials and parses the reply as an OpenToken. The only state used is the inherited mContext,
 * which the connectivity check and the HTTP client factory need.
 */
package com.cydetia.mobile.android.framework.provider.oauth.impl;

import android.content.Context;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.tools.net.NetUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 认证服务（oauth.host）：POST oauth/token 取令牌（表单 grant_type password 或 refresh_token），
 * GET oauth/openToken 取开放令牌；客户端身份 oauth.user/oauth.pass 以 Basic 认证发送。
 */
public class OauthProviderHttpImpl extends BaseHttpProvider implements OauthProvider {

    /**
     * Both paths are appended directly to the host passed in, so that host must end with a slash:
     * a host ending in "/" plus TOKEN_PATH gives ".../oauth/token".
     */
    private static final String TOKEN_PATH = "oauth/token";
    private static final String OPEN_TOKEN_PATH = "oauth/openToken";

    public OauthProviderHttpImpl(Context pContext) {
        super(pContext);
    }

    @Override
    public AccessToken oauth(String userName, String password, String authHost) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "password");
        params.put("username", userName);
        params.put("password", password);
        return requestToken(authHost, params);
    }

    @Override
    public OpenToken oauth(String token, String personID, String clientID, String authHost) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("personID", personID);
        params.put("clientID", clientID);
        // This method makes no connectivity check of its own; it hands the parameters and client
        // credentials to the inherited requestGet and parses whatever string comes back.
        String response = requestGet(authHost + OPEN_TOKEN_PATH, params, BaseConfiguration.getAuthUser(),
                BaseConfiguration.getAuthPass());
        return JSONUtil.parseJSON(response, OpenToken.class);
    }

    @Override
    public AccessToken refresh(String refreshToken, String authHost) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        return requestToken(authHost, params);
    }

    /**
     * 授权参数放在表单体里 POST，密码与刷新令牌不进 URL 和日志；到期时刻按应答的 expires_in（秒）从现在算起
     */
    private AccessToken requestToken(String authHost, Map<String, String> params) throws AppException {
        // Fails fast with NetWorkNoFoundException, before any request is built, when there is no
        // network.
        if (!NetUtil.checkNet(mContext)) {
            throw new NetWorkNoFoundException();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        String url = authHost + TOKEN_PATH;
        // Client identity is joined as user:pass and Base64-encoded from its default-charset bytes
        // to form the Basic Authorization value.
        String client = BaseConfiguration.getAuthUser() + ":" + BaseConfiguration.getAuthPass();
        Request request = new Request.Builder().url(url).header("Authorization", "Basic " + Base64Util.encode(client.getBytes()))
                .post(form.build()).build();
        Response response;
        try {
            response = HttpClientFactory.getInstance(mContext, url).newCall(request).execute();
        } catch (Exception e) {
            // A ConnectException maps to e3006 and every other failure of the call maps to e8001,
            // with the original exception kept as the cause.
            throw new AppException(e instanceof ConnectException ? ErrorCode.e3006 : ErrorCode.e8001, e);
        }
        AccessToken token = JSONUtil.parseJSON(getResData(response, new HashMap<String, Object>()), AccessToken.class);
        if (token != null && token.getExpires_in() != null) {
            // expires_in counts seconds from now, so 3600 gives now + 3,600,000 ms, and the 1000L
            // keeps the product in long arithmetic. With no token or no expires_in, expiresTime
            // stays unset.
            token.setExpiresTime(System.currentTimeMillis() + token.getExpires_in() * 1000L);
        }
        return token;
    }
}
