/*
 * Asynchronous WX account calls matching WXLoginProvider, with results delivered to the handler.
 * Login info and unbinding come back as MReturnWXUser<WXUserInfo>, and binding as MReturnObject.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

public interface WXLoginService {

    void getWXLoginInfo(String wxCode, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler);

    void bindWX(String wxCode, DataCallbackHandler<Void, Void, MReturnObject> handler);

    void unBindWX(String username, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler);
}
