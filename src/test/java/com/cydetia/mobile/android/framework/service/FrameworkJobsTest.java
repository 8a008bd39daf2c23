/*
 * Drives the framework's background services against a local stub HTTP server and checks both the
 * callbacks they deliver and what they store. Each service test registers a canned reply, starts a
 * service through BaseServiceFactory, and waits with Recorder.await, which idles the Robolectric
 * main looper until a callback lands. setUp points server.address at a fresh server and clears the
 * cached user, and tearDown undoes both, so no test sees another's server or login. The last test
 * checks activity-result dispatch without the server.
 */
package com.cydetia.mobile.android.framework.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.TestHttpServer;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FrameworkJobsTest {

    private TestHttpServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
        // Set before any service is obtained in a test, so each test's calls reach this test's own
        // server.
        System.setProperty("server.address", server.address());
        ctx = RuntimeEnvironment.getApplication();
        // Drops any user cached by an earlier test, so each test starts logged out.
        CacheUserData.cacheUserData = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server.address");
    }

    /** Records the callbacks a task sends, e.g. "success:x" and "error:3000". */
    static class Recorder<R> extends DataCallbackHandler<Void, Void, R> {
        final List<String> calls = new ArrayList<String>();
        R result;

        /**
         * No wrapped object is needed: the recorder only collects outcomes.
         */
        Recorder() {
            super(null);
        }

        @Override
        public void onSuccess(R r) {
            // Only the bare word "success" is recorded; the value itself is kept in result for
            // assertions.
            result = r;
            calls.add("success");
        }

        @Override
        public void onError(AppException e) {
            calls.add("error:" + e.getErrorCode());
        }

        void await() throws InterruptedException {
            // Polls every 10 ms, running queued main-looper work each time, until any callback
            // arrives, and fails after 10 seconds.
            for (long end = System.currentTimeMillis() + 10000; calls.isEmpty();) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                if (System.currentTimeMillis() > end) {
                    fail("task did not finish");
                }
            }
            // Waits a little longer and idles once more so a second, unwanted callback would also
            // be recorded; that is what lets tests assert exactly "[success]" or one error.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void synchBasicKeepsTheServerHosts() throws Exception {
        String mobileHost = server.url("/m2");
        server.reply("/mobile/web/basic/synch", 200, "{\"time\":1000,\"mobileHost\":\"" + mobileHost
                + "\",\"tokenHost\":\"" + server.url("/") + "\",\"enterType\":2,\"visitShowType\":1,"
                + "\"agreenmentInfo\":{\"agLists\":[]}}");
        Recorder<MBasicTransInfo> handler = new Recorder<MBasicTransInfo>();
        BaseServiceFactory.getSynchService(ctx).basic(handler);
        handler.await();

        assertEquals("[success]", handler.calls.toString());
        assertEquals(mobileHost, BaseConfiguration.getMobileHost(ctx));
        // The upload address is derived from the synched mobile host by appending "/file/upload".
        assertEquals(mobileHost + "/file/upload", BaseConfiguration.getFileUpload(ctx));
        assertEquals(2, CacheAppData.readInt(ctx, "mobile.enter.type", -1));
        // The agreement info is stored as its raw JSON text, not re-serialised.
        assertEquals("{\"agLists\":[]}", CacheAppData.read(ctx, "agreement.info"));
    }

    @Test
    public void passwordLoginKeepsTheToken() throws Exception {
        server.reply("/oauth/token", 200,
                "{\"access_token\":\"at\",\"refresh_token\":\"rt\",\"expires_in\":3600,\"openID\":\"o1\"}");
        Recorder<AccessToken> handler = new Recorder<AccessToken>();
        // Taken before the call, so with expires_in 3600 the kept expiry must be at least before +
        // 3,600,000 ms.
        long before = System.currentTimeMillis();
        BaseServiceFactory.getOauthService(ctx).oauth("u1", "p1", handler);
        handler.await();

        assertEquals("[success]", handler.calls.toString());
        // the grant is a form POST: the password stays out of the URL
        assertEquals("POST", server.last().method);
        assertNull(server.last().query);
        // Wrapping the body in "&" lets each pair be matched whole, so "&password=p1&" cannot
        // match inside a longer value such as p10.
        String body = "&" + server.last().body + "&";
        assertTrue(body, body.contains("&grant_type=password&") && body.contains("&username=u1&")
                && body.contains("&password=p1&"));
        // The expected Basic value must match the client user and pass that BaseConfiguration
        // supplies in this test setup.
        assertEquals("Basic bW9iaWxlOm1vYmlsZQ==", server.last().headers.getFirst("Authorization"));
        AccessToken kept = AccessTokenKeeper.read();
        assertEquals("at", kept.getAccess_token());
        assertTrue(kept.getExpiresTime() >= before + 3600000L);
        // expires within ten days: a refresh is due
        assertEquals(0, AccessTokenKeeper.canRefresh(kept));
    }

    @Test
    public void failedLogUploadReportsOnlyTheError() throws Exception {
        server.reply("/mobile/log/upload", 500, "{\"errorCode\":3000,\"errorStack\":\"down\"}");
        File log = File.createTempFile("mlog", ".log");
        Recorder<Boolean> handler = new Recorder<Boolean>();
        BaseServiceFactory.getAttachService(ctx).uploadLog(log, handler);
        handler.await();
        // The server's own errorCode 3000 is not passed through: the handler sees only 8002, and
        // only once.
        assertEquals("[error:8002]", handler.calls.toString());
    }

    @Test
    public void activityResultCallbacksAreCalledOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<Integer> codes = new ArrayList<Integer>();
        OnActivityForResultUtils.startActivityForResult(activity, 7, new Intent(), new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                codes.add(resultCode);
            }
        });
        // The same request code is answered twice, but the callback runs only for the first
        // answer.
        OnActivityForResultUtils.onActivityResult(7, Activity.RESULT_OK, null);
        OnActivityForResultUtils.onActivityResult(7, Activity.RESULT_OK, null);
        // Activity.RESULT_OK is -1, so one delivered result reads "[-1]".
        assertEquals("[-1]", codes.toString());
    }
}
