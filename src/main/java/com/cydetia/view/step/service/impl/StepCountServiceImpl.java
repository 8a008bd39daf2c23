/*
 * Moves the blocking step upload off the caller's thread. refreshStep starts an MAsyncTask whose
 * background work asks ProviderFactory for the step provider and returns the reply text, which
 * MAsyncTask hands to the handler.
 */
package com.cydetia.view.step.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.step.service.StepCountService;

public class StepCountServiceImpl extends BaseService implements StepCountService {

    public StepCountServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void refreshStep(final String sportJson, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                // The provider is looked up again for each upload.
                return ProviderFactory.getStepCountProvider(mContext).refreshStep(sportJson);
            }
        }.execute();
    }
}
