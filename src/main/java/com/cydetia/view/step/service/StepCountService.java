/*
 * Sends step JSON without blocking; the server's reply text reaches the handler.
 */
package com.cydetia.view.step.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface StepCountService {

    void refreshStep(String sportJson, DataCallbackHandler<Void, Void, String> handler);
}
