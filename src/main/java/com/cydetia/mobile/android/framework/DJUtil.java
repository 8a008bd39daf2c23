/*
 * Holds the Application passed to init so that static helpers can reach a Context; application()
 * returns null until init has run.
 */
package com.cydetia.mobile.android.framework;

import android.app.Application;

/**
 * 框架持有的全局 Application（BaseApplication 构造时登记）。
 */
public class DJUtil {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application application() {
        return application;
    }
}
