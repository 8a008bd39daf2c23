/*
 * Asynchronous OAuth calls for credentials, open tokens and refresh, taking no auth host argument;
 * each delivers its token or error through a DataCallbackHandler.
 */
package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

public interface OauthService {

    void oauth(String userName, String password, DataCallbackHandler<Void, Void, AccessToken> callback);

    void oauth(String token, String personID, String clientID, DataCallbackHandler<Void, Void, OpenToken> callback);

    void refresh(String refreshToken, DataCallbackHandler<Void, Void, AccessToken> callback);
}
