/*
 * Blocking WX account calls: get login info for a WX code, bind with a code, or unbind a username.
 */
package com.cydetia.view.login.provider;

import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

public interface WXLoginProvider {

    MReturnWXUser<WXUserInfo> getWXLoginInfo(String wxCode);

    MReturnObject bindingWX(String wxCode);

    MReturnWXUser<WXUserInfo> unBindingWX(String userName);
}
