/*
 * Hands out framework services. Each getter calls the onStart hook with the caller's context and
 * then builds a new implementation object, so no two callers share a service instance. Because
 * onStart is static, a subclass can only hide it, and these getters always call the version
 * declared here.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.attach.AttachService;
import com.cydetia.mobile.android.framework.service.attach.impl.AttachServiceImpl;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.framework.service.mLog.impl.MLogServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.oauth.impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.android.framework.service.synch.Impl.SynchServiceImpl;

/**
 * 框架层的 Service 工厂（与 BaseProviderFactory 对应），应用的 ServiceFactory 继承它。
 */
public class BaseServiceFactory {

    public static SynchService getSynchService(Context pContext) {
        onStart(pContext);
        return new SynchServiceImpl(pContext);
    }

    public static OauthService getOauthService(Context pContext) {
        onStart(pContext);
        return new OauthServiceImpl(pContext);
    }

    public static AttachService getAttachService(Context pContext) {
        onStart(pContext);
        return new AttachServiceImpl(pContext);
    }

    public static MLogService getMLogService(Context pContext) {
        onStart(pContext);
        return new MLogServiceImpl(pContext);
    }

    /**
     * Empty hook run before each service is created; calls from inside this class bind to this
     * version at compile time, never to a subclass's.
     */
    protected static void onStart(Context pContext) {

    }
}
