/*
 * Concrete subclass that only forwards to DataCallbackHandler's constructors. Callers can create
 * it, or an anonymous subclass of it, with either the default error handler or a given one.
 */
package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

/**
 * 可直接实例化的回调：未给 ITaskHandler 时用 BaseActivity.errorHandler。
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

    public DefaultDataCallbackHandler() {
        super();
    }

    public DefaultDataCallbackHandler(ITaskHandler errorHandler) {
        super(errorHandler);
    }
}
