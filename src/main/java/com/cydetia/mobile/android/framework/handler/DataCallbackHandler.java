/*
 * Callback base for asynchronous work: subclasses override onSuccess, onError and onHandleFinal,
 * and every outcome also calls the shared ITaskHandler's handleFinal. MAsyncTask registers itself
 * through setTask, which lets onCanceled and canceled stop the running task.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.activity.BaseActivity;

/**
 * 数据访问回调处理类<br>
 * 
 */
public abstract class DataCallbackHandler<Params, Progress, Result> {
    /**
     * Error and final handler; may be null, in which case only the subclass hooks run.
     */
    private ITaskHandler handler;

    private AsyncTask<Params, Progress, Result> task;

    /**
     * 带错误handler的构造函数
     */
    public DataCallbackHandler(ITaskHandler errorHandler) {
        this.handler = errorHandler;
    }

    /**
     * 不带错误handler的构造函数
     */
    public DataCallbackHandler() {
        // Captures whatever BaseActivity.errorHandler holds at construction; changing it later
        // does not affect this instance.
        this.handler = BaseActivity.errorHandler;
    }

    /**
     * 执行后的成功处理
     */
    public void onSuccess(Result result) {
        // The result is not used here; subclasses that override onSuccess must call super to keep
        // handleFinal and onHandleFinal running.
        if (this.handler != null) {
            this.handler.handleFinal();
        }
        this.onHandleFinal();
    }

    /**
     * 
     * 预执行时的处理<br>
     * 
     * @return 是否执行dotask
     */
    public boolean onPreExecute() {
        return true;
    }

    /**
     * 
     * 还在执行时的处理<br>
     * 
     * @param values
     */
    public void onProgressUpdate(Progress... values) {
    }

    /**
     * 执行后的异常处理
     */
    public void onError(final AppException e) {

        if (this.handler != null) {
            // handleError runs before handleFinal, and onHandleFinal runs last even when no
            // handler is set.
            this.handler.handleError(e);
            if (this.handler != null) {
                this.handler.handleFinal();
            }
        }
        this.onHandleFinal();
    }

    /**
     * 
     * 最后都要执行的方法<br>
     */
    public void onHandleFinal() {
    };

    public void setTask(AsyncTask<Params, Progress, Result> task) {
        this.task = task;
    }

    public void onCanceled() {
        // Unlike canceled, this also runs both final hooks and always cancels with interruption
        // allowed. Nothing happens to the task if setTask was never called.
        if (this.handler != null) {
            this.handler.handleFinal();
        }
        if (this.task != null) {
            task.cancel(true);
        }
        this.onHandleFinal();
    }

    /**
     * 
     * 取消任务<br>
     * 
     * @param mayInterruptIfRunning
     */
    public void canceled(boolean mayInterruptIfRunning) {
        // Cancels only; neither handleFinal nor onHandleFinal is called.
        if (this.task != null) {
            task.cancel(mayInterruptIfRunning);
        }
    }

}
