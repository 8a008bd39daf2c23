/*
 * Base class for background work that reports to a DataCallbackHandler. Subclasses implement
 * doBackground; doInBackground wraps it, logs any failure through MLogger and Logger, and stores
 * it as an AppException. onPostExecute then sends the handler either onSuccess with the result or
 * onError with that exception. The handler can veto a run in onPreExecute and receive progress and
 * interim results along the way.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.ERROR_TYPE;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;

/**
 * 异步任务基类<br>
 * 
 */
public abstract class MAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    protected DataCallbackHandler<Params, Progress, Result> handler;

    /**
     * Written on the background thread by setError and read in onPostExecute to choose between
     * success and error.
     */
    private AppException e = null;

    public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler) {
        // Registering the task with the handler lets the handler's onCanceled and canceled stop
        // this task. With a null handler, the task still runs but reports nothing.
        if (handler != null) {
            this.handler = handler;
            // 保存回调
            handler.setTask(this);
        }
    }

    protected abstract Result doBackground(Params... params);

    @Override
    protected void onPreExecute() {
        // A false from the handler cancels the task and skips the superclass preparation step.
        if (this.handler != null && !this.handler.onPreExecute()) {
            this.cancel(true);
        } else {
            super.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (this.handler != null) {
            this.handler.onProgressUpdate(values);
        }
        super.onProgressUpdate(values);
    }

    protected void setError(AppException e) {
        // 显示和记录错误
        String name = DJUtil.application().getClass().getSimpleName();
        Logger.E(name, e);
        this.e = e;
    }

    @Override
    protected Result doInBackground(Params... params) {
        // On failure the result stays null; onPostExecute decides the outcome from the stored
        // error.
        Result result = null;
        try {
            // 业务处理
            result = doBackground(params);
        } catch (AppException e) {
            // 业务失败时,记录该异常日志
            if (StringUtil.isBlank(e.getExceptionId())) {
                // 本地已知错误直接记录
                if (e.getCause() != null) {
                    // An AppException with a blank exception id counts as a local error
                    // (ERROR_TYPE.local, ordinal 1). The cause's message is logged when there is a
                    // cause, otherwise the exception's own message; one with an id goes to
                    // onServerError.
                    MLogger.onError(DJUtil.application(),
                            ERROR_TYPE.local.ordinal(),
                            e.getErrorCode(),
                            e.getCause().getMessage());
                } else {
                    MLogger.onError(DJUtil.application(),
                            ERROR_TYPE.local.ordinal(),
                            e.getErrorCode(),
                            e.getMessage());
                }
            } else {
                // 服务端错误记录
                MLogger.onServerError(DJUtil.application(), e);
            }
            // 保存错误信息
            setError(e);
        } catch (Exception e) {
            // 系统失败,记录异常日志
            MLogger.onError(DJUtil.application(),
                    ERROR_TYPE.unknown.ordinal(),
                    0,
                    e.getMessage());
            // 保存错误信息
            setError(new AppException(ErrorCode.e3000, e));
        }
        return result;
    }

    /**
     * Hands an interim result (a cached list, say) to the handler on the main thread while the
     * background work goes on.
     */
    protected void post(final Result result) {
        if (handler != null) {
            // Posts to the main looper so onSuccess runs on the UI thread even when called from
            // doBackground. Each post also runs the handler's final hooks, so those can run more
            // than once for a single task.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onSuccess(result);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (handler != null) {
            // A null result with no error still counts as success; an error sends only onError.
            if (e == null) {
                handler.onSuccess(result);
            }

            if (e != null) {
                handler.onError(e);
            }
        }
    }

}
