/*
 * Contract for the OAuth calls: getting an access token from credentials, trading a signed-in
 * token for a client's open token, and renewing a token with its refresh token. Each call takes
 * the auth host its request goes to.
 */
package com.cydetia.mobile.android.framework.provider.oauth;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

public interface OauthProvider {

    /**
     * 用户名密码换取令牌
     */
    AccessToken oauth(String userName, String password, String authHost) throws AppException;

    /**
     * 用已登录的令牌换取第三方应用 clientID 的开放令牌
     */
    OpenToken oauth(String token, String personID, String clientID, String authHost) throws AppException;

    AccessToken refresh(String refreshToken, String authHost) throws AppException;
}
