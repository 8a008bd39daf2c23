/*
 * Wraps each PushProvider call in an MAsyncTask, so the network request runs off the calling
 * thread. The handler the caller passes in is given to the task. A provider is fetched from
 * ProviderFactory on every call.
 */
package com.cydetia.view.other.component.push.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.component.push.service.PushService;

public class PushServiceImpl extends BaseService implements PushService {

    public PushServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void addPushDevice(final String pushToken, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                // The task has no result to hand back, so it returns null after the call.
                ProviderFactory.getPushProvider(mContext).addPushDevice(pushToken);
                return null;
            }
        }.execute();
    }

    @Override
    public void removePushDevice(final String pushToken, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getPushProvider(mContext).removePushDevice(pushToken);
                return null;
            }
        }.execute();
    }
}
