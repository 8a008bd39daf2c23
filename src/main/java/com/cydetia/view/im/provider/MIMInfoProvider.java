/*
 * Blocking calls that fetch or refresh the IM token, each wrapped in an MReturnWXUser reply.
 */
package com.cydetia.view.im.provider;

import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.login.model.MReturnWXUser;

public interface MIMInfoProvider {

    MReturnWXUser<MIMTokenInfo> getMIMTokenInfo();

    MReturnWXUser<MIMTokenInfo> refreshMIMTokenInfo();
}
