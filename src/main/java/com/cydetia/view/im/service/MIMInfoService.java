/*
 * Asynchronous IM account calls: token fetch and refresh, and person lookups as a RongCloud
 * UserInfo or as an MPersonBasic. Each result is delivered to the handler.
 */
package com.cydetia.view.im.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.login.model.MReturnWXUser;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public interface MIMInfoService {

    void getMIMTokenInfo(DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> handler);

    void refreshMIMTokenInfo(DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> handler);

    void getIMPersonInfos(String personID, DataCallbackHandler<Void, Void, UserInfo> handler);

    void getPersonInfos(String personID, DataCallbackHandler<Void, Void, MPersonBasic> handler);

    /**
     * Blocking lookups that return a RongCloud UserInfo or Group directly, for callers that cannot
     * wait on a handler.
     */
    UserInfo getIMPersonInfosSync(String personId);

    Group getIMGroupSync(String groupId);
}
