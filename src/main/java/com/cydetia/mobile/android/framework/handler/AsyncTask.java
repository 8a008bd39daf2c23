/*
 * Minimal background-task base that runs on a shared cached thread pool. execute runs onPreExecute
 * immediately and then doInBackground on a pool thread. It then posts onPostExecute or onCancelled
 * to the main looper. cancel sets a volatile flag that every stage reads.
 */
package com.cydetia.mobile.android.framework.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 仿 android.os.AsyncTask：onPreExecute 在调用线程执行，doInBackground 在线程池执行，
 * onProgressUpdate、onPostExecute（已取消时改为 onCancelled）回到主线程。
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Unbounded pool shared by every task: idle threads are reused, otherwise a new thread is
     * started.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Before execute there is no future, so this returns true. A later execute then skips
        // doInBackground and reports onCancelled.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    protected final void publishProgress(final Progress... values) {
        // The flag is checked only when posting, so an update queued before cancel still runs.
        if (!cancelled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Result r = null;
                try {
                    r = cancelled ? null : doInBackground(params);
                } catch (RuntimeException e) {
                    // A runtime failure is reported as a cancellation: onCancelled runs instead of
                    // onPostExecute, and the exception is not passed on.
                    cancelled = true;
                }
                final Result result = r;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the main thread, so a cancel that arrives after doInBackground
                        // has returned still turns the result into onCancelled.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
