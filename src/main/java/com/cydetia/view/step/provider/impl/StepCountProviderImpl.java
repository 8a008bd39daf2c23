/*
 * Posts the step JSON under the single key sport to the step host from Configuration and returns
 * the reply text.
 */
package com.cydetia.view.step.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.step.provider.StepCountProvider;

import java.util.HashMap;
import java.util.Map;

public class StepCountProviderImpl extends BaseHttpProvider implements StepCountProvider {

    public StepCountProviderImpl(Context context) {
        super(context);
    }

    @Override
    public String refreshStep(String sportJson) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sport", sportJson);
        // Blocks until the server answers, so it runs inside StepCountServiceImpl's background
        // task.
        return requestPost(Configuration.getMobileStepHost(mContext), params);
    }
}
