/*
 * Runs the WeiChongYi provider call inside a task instead of on the caller's own path.
 * addNewPetInfo wraps the request in an MAsyncTask built around the caller's handler. The task's
 * background step gets a provider from ProviderFactory and returns that provider's parsed
 * MReturnObject. Nothing is returned to the caller directly; the result can only be reached
 * through the task that holds the handler.
 */
package com.cydetia.view.kekai.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.kekai.provider.WeiChongYiProvider;
import com.cydetia.view.kekai.service.WeiChongYiService;
import com.cydetia.view.main.provider.ProviderFactory;

public class WeiChongYiServiceImpl extends BaseService implements WeiChongYiService {

    public WeiChongYiServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void addNewPetInfo(DefaultDataCallbackHandler<Void, Void, MReturnObject> handler) throws AppException {
        MAsyncTask<Void, Void, MReturnObject> mTask = new MAsyncTask<Void, Void, MReturnObject>(handler) {
            @Override
            protected MReturnObject doBackground(Void... params) {
                // The outer service's context is named as WeiChongYiServiceImpl.this because this
                // code runs inside the anonymous task. A fresh provider is requested each time the
                // task runs.
                WeiChongYiProvider provider = ProviderFactory.getWeiChongYiProvider(WeiChongYiServiceImpl.this.mContext);
                MReturnObject result = provider.addNewPetInfo();
                return result;
            }
        };
        mTask.execute();
    }

}
