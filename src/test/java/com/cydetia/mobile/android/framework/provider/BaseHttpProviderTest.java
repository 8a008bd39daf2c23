/*
 * Drives BaseHttpProvider against a local TestHttpServer to pin down how requests are built and
 * how failures map to AppException. The GET test reads the recorded query and headers, and the
 * POST test parses the recorded body. setUp gives each test a fresh server, the user token tk1 and
 * experience mode, so the added customID is EXP0001.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.PhoneUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseHttpProviderTest {

    private TestHttpServer server;
    private Context ctx;
    private BaseHttpProvider provider;
    private String version;

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
        ctx = RuntimeEnvironment.getApplication();
        // The empty braces make an anonymous subclass, so BaseHttpProvider's own request building
        // is exercised unchanged.
        provider = new BaseHttpProvider(ctx) {
        };
        // Read from the app so that the expected version parameter matches what the build reports.
        version = PhoneUtil.getAppVersion(ctx);
        // Clearing the cached user data means the token kept next goes into a fresh instance, with
        // no token left over from another test.
        CacheUserData.cacheUserData = null;
        CacheUserData.getInstance().keepToken(JSONUtil.parseJSON("{\"access_token\":\"tk1\"}", AccessToken.class));
        // experience mode: exp_custom_key is the configured customID
        CacheAppData.keepInt(ctx, "Experienced", 1);
        // This counter is static and shared across tests, so it is reset for the
        // three-then-unauthorized sequence to start from zero.
        BaseHttpProvider.errorCount = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getQueryCarriesVersionParamsTokenAndCustomID() {
        server.reply("/m/list", 200, "ok");
        // LinkedHashMap keeps insertion order, so the query can be compared exactly: version
        // first, then the caller's params in order with the space as + and the empty value kept,
        // then the token and customID.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("q", "a b");
        params.put("n", 3);
        params.put("empty", "");
        assertEquals("ok", provider.requestGet(server.url("/m/list"), params, null, null));
        assertEquals("version=" + version + "&q=a+b&n=3&empty=&access_token=tk1&customID=EXP0001", server.last().query);
        assertEquals(Build.MODEL, server.last().headers.getFirst("deviceType"));

        params.clear();
        params.put("customID", "mine");
        provider.requestGet(server.url("/m/list"), params, null, null);
        // A customID from the caller is sent once, in its own position, and only the token is
        // appended.
        assertEquals("version=" + version + "&customID=mine&access_token=tk1", server.last().query);

        // the synch endpoint goes out without token and device headers
        server.reply("/mobile/web/basic/synch", 200, "{}");
        provider.requestGet(server.url("/mobile/web/basic/synch"), null, null, null);
        // customID is still added to the synch request.
        assertEquals("version=" + version + "&customID=EXP0001", server.last().query);
        assertNull(server.last().headers.getFirst("deviceType"));
    }

    @Test
    public void postBodyIsJsonWithTokenCustomIDAndVersion() {
        server.reply("/m/save", 200, "saved");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("a", "1");
        // The caller's version 0.1 is replaced by the app version in the body.
        map.put("version", "0.1");
        assertEquals("saved", provider.requestPost(server.url("/m/save"), map));
        Map<?, ?> body = JSONUtil.parseJSON(server.last().body, Map.class);
        assertEquals("1", body.get("a"));
        assertEquals("tk1", body.get("access_token"));
        assertEquals("EXP0001", body.get("customID"));
        assertEquals(version, body.get("version"));
        assertTrue(server.last().headers.getFirst("Content-Type").startsWith("application/json"));

        map = new HashMap<String, Object>();
        map.put("access_token", "own");
        map.put("customID", "c9");
        provider.requestPost(server.url("/m/save"), map);
        body = JSONUtil.parseJSON(server.last().body, Map.class);
        // Values the caller already put for the token and customID are kept, not overwritten.
        assertEquals("own", body.get("access_token"));
        assertEquals("c9", body.get("customID"));

        // a form post sends whole numbers as they were given
        map = new HashMap<String, Object>();
        map.put("n", 3);
        provider.requestPost(server.url("/m/save"), map, true);
        // Padding the body with & on both sides lets contains match n=3 as a whole pair, whether
        // it comes first, last or alone.
        assertTrue(server.last().body, ("&" + server.last().body + "&").contains("&n=3&"));
    }

    @Test
    public void errorRepliesAndConnectionFailuresBecomeAppExceptions() throws Exception {
        server.reply("/e", 403, "{\"errorCode\":2005,\"errorStack\":\"stack-1\"}");
        AppException e = get(server.url("/e"));
        assertEquals(2005, e.getErrorCode());
        assertEquals(403, e.getResponseCode());
        // errorStack from the reply becomes the exception ID.
        assertEquals("stack-1", e.getExceptionId());

        // an upload's error reply keeps the server's code
        File file = File.createTempFile("upload", ".txt");
        try {
            provider.uploadFile(server.url("/e"), null, new UploadFile("file", file.getName(), file, "text/plain"));
            fail("no AppException for an upload");
        } catch (AppException upload) {
            assertEquals(2005, upload.getErrorCode());
        }

        server.reply("/no-code", 500, "{}");
        e = get(server.url("/no-code"));
        // When the reply has no errorCode, 3000 is the code used.
        assertEquals(3000, e.getErrorCode());
        assertEquals(500, e.getResponseCode());

        // 1003 three times reports 1004, the fourth time the user is unauthorized
        server.reply("/auth", 401, "{\"errorCode\":1003}");
        for (int i = 0; i < 3; i++) {
            assertEquals(1004, get(server.url("/auth")).getErrorCode());
        }
        e = get(server.url("/auth"));
        assertTrue(e instanceof UnAuthorizedException);
        assertEquals(1003, e.getErrorCode());

        // Binding port 0 lets the system pick a free loopback port. Closing it at once leaves
        // nothing listening, so the request is refused and becomes error 3006.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        assertEquals(3006, get("http://127.0.0.1:" + closedPort + "/x").getErrorCode());
    }

    private AppException get(String url) {
        try {
            provider.requestGet(url, null, null, null);
        } catch (AppException e) {
            return e;
        }
        fail("no AppException for " + url);
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }
}
