/*
 * Installs a process-wide uncaught-exception handler that logs the crash, closes every tracked
 * Activity, then passes the crash on to whatever handler was installed before. init must run
 * before crashes are caught. ExceptionReporter logs and uploads exceptions the app caught itself,
 * without crashing.
 */
package com.cydetia.view.other.context;

import android.content.Context;

import com.cydetia.mobile.android.tools.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 未捕获异常处理：记录日志，关闭所有界面，再交给系统原有的处理（结束进程）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler INSTANCE;

    private GlobalActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * The handler that was installed before init; it stays null if none existed.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    /**
     * Lazily created, synchronized singleton, so init on any thread configures the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context context, GlobalActivityLifecycleCallbacks callbacks) {
        lifecycleCallbacks = callbacks;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己当作原有处理
        if (current != this) {
            defaultHandler = current;
        }
        // Calling init again replaces the callbacks but keeps the first handler found.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.E(TAG, "uncaught exception in thread " + thread.getName(), ex);
        // Activities are closed before delegating, because the previous handler may end the
        // process.
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.removeAllActivities();
        }
        // Without a previous handler, nothing runs after the cleanup.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 上报已捕获的异常
     */
    public static class ExceptionReporter {

        /**
         * Logs locally, then uploads through Bugly; the app keeps running.
         */
        public static void postException(Throwable e) {
            Logger.E(TAG, "caught exception", e);
            CrashReport.postCatchedException(e);
        }
    }
}
