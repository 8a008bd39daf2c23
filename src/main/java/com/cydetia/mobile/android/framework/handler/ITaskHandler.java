/*
 * Callback pair: handleError receives a task's AppException, and handleFinal runs its closing
 * step.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * 任务的公共收尾：出错时 handleError，结束时 handleFinal。
 */
public interface ITaskHandler {

    void handleError(AppException exception);

    void handleFinal();
}
