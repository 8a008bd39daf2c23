// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongContext: the kit's context (the application
// context given to RongIM.init) with a background worker.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void executorBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
