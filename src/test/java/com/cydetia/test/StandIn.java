/*
 * JUnit rule that gives each test its own stub server, exposed as server, and clears static app
 * state an earlier test left. It also holds the test side of waiting on the app's asynchronous
 * work. The app's tasks run on a thread pool and post their results to the main looper. The
 * helpers here poll for busy threads and idle that looper until a callback or condition arrives.
 * Outcome turns a task callback into a value a test can wait on.
 */
package com.cydetia.test;

import android.os.Looper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.stub.server.StubServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: runs the backend stand-in (stubs/server) on a free port for one test and points the
 * app at it through configfile.properties' {server.address}.
 */
public class StandIn extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port. address() then reports the one it bound,
        // which is handed to the app as server.address.
        server = StubServer.start(0);
        System.setProperty("server.address", server.address());
        // Drops the static user data cached by an earlier test, so this test reads its own
        // session.
        CacheUserData.cacheUserData = null;
        newProcess();
    }

    /** What a new process would not hold: the progress dialogs the last test's screens left open. */
    public static void newProcess() {
        ProgressLoading.progressDialog = ProgressLoading.progressWXDialog = null;
        ProgressLoading.progressImDialog = ProgressLoading.progresssSmallDialog = null;
    }

    @Override
    protected void after() {
        // Drained before the server stops, so a task still in flight can reach the server and post
        // its answer within this test.
        finishAppThreads();
        server.stop();
        System.clearProperty("server.address");
    }

    /** Lets the app's running tasks end and runs what they post: else they would post their answers into the next test's looper. */
    public static void finishAppThreads() {
        // At most 300 rounds of 10 ms, about 3 s. After that the looper is idled once anyway and
        // the test moves on.
        for (int i = 0; i < 300 && appThreadBusy(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a thread other than this one is running the app's code (a task in the background). */
    public static boolean appThreadBusy() {
        // a task handed to the app's executor whose thread hasn't reached the app's code yet
        try {
            java.lang.reflect.Field f = com.cydetia.mobile.android.framework.handler.AsyncTask.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            // A queued or running task makes the total count exceed the completed count. For
            // example, 5 submitted and 4 completed counts as busy.
            if (pool.getTaskCount() > pool.getCompletedTaskCount()) return true;
        } catch (ReflectiveOperationException e) {
            // If the EXECUTOR field is missing or unreadable, this fails loudly instead of
            // reporting idle.
            throw new IllegalStateException(e);
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : e.getValue()) {
                // Any frame in a com.cydetia. class counts, which includes these test helpers' own
                // packages when another thread runs them.
                if (frame.getClassName().startsWith("com.cydetia.")) return true;
            }
        }
        return false;
    }

    /** Runs the main looper (the app's tasks post their results there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before checking, so a result already posted is delivered. Past the 10 s deadline,
        // fail throws and ends the loop.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
        }
    }

    /** Keeps what an app task hands its callback; {@link #await} runs the main looper until then. */
    public static class Outcome<R> extends DataCallbackHandler<Void, Void, R> {
        public R result;
        public AppException error;
        private boolean done;

        public Outcome() {
            super(null);
        }

        @Override
        public void onSuccess(R r) {
            result = r;
            done = true;
        }

        @Override
        public void onError(AppException e) {
            error = e;
            done = true;
        }

        public Outcome<R> await() throws InterruptedException {
            // Uses the same 10 s limit as waitFor. done is set by either callback, so an error
            // also ends the wait.
            for (long end = System.currentTimeMillis() + 10000; !done; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) fail("task did not finish");
            }
            return this;
        }

        /** The result, failing the test with the task's error if it had one. */
        public R get() throws InterruptedException {
            await();
            // The error code goes into the message and the AppException becomes the cause. Without
            // an error the result is returned, even if it is null.
            if (error != null) throw new AssertionError("task failed: " + error.getErrorCode(), error);
            return result;
        }
    }
}
