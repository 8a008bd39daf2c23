/*
 * Callback form of the performance submit; the handler's result type is Void.
 */
package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import java.util.Map;

public interface PerformanceService {

    void commitPerformanceData(Map param, DataCallbackHandler<Void, Void, Void> handler);
}
