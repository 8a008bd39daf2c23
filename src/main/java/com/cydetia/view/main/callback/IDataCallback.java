/*
 * Base class for request callbacks: subclasses handle four outcomes (request error, success,
 * locale error, no network), and each handler is told whether the request was a refresh.
 * handleError lets a caller ask whether an error counts as already handled. That is true only when
 * an error callback was passed to the constructor and the response is an MError with code 1003.
 */
package com.cydetia.view.main.callback;

import com.cydetia.mobile.esn.model.common.MError;

public abstract class IDataCallback {
    /**
     * Stays null when the no-argument constructor is used, so handleError then always returns
     * false. It is only checked for presence and is never called in this class.
     */
    private IErrorCallback mIErrorCallback;

    /**
     * constructor
     */
    public IDataCallback(IErrorCallback iErrorCallback) {
        mIErrorCallback = iErrorCallback;
    }

    public IDataCallback() {

    }

    /**
     * 自定义处理错误信息
     *
     * @param response
     * @param isRefresh
     */
    public abstract void onRequestError(Object response, boolean isRefresh);

    /**
     * 自定义处理成功信息
     *
     * @param response
     * @param isRefresh
     */
    public abstract void onSuccess(Object response, boolean isRefresh);

    /**
     * 自定义处理locale信息
     *
     * @param response
     * @param isRefresh
     */
    public abstract void onLocaleError(String response, boolean isRefresh);

    /**
     * 自定义处理noNetwork信息
     *
     * @param response
     * @param isRefresh
     */
    public abstract void onNoNetwork(String response, boolean isRefresh);

    public boolean handleError(Object response, boolean isRefresh) {
        // 有错误回调且错误码为1003时视为已处理
        if (response != null && response instanceof MError) {
            MError error = (MError) response;
            if (null != mIErrorCallback) {
                // The null check must come before intValue() so that a missing code does not throw
                // during unboxing. For example, code 1003 returns true, while code 1002 or a null
                // code falls through to false.
                if (null != error.getErrorCode() && 1003 == error.getErrorCode().intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

}
