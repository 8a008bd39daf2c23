/*
 * Runs BaseConfiguration lookups under Robolectric with BaseApplication. Each test sets system
 * properties and cached app data to show which source wins and how placeholders in configured
 * values expand.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseConfigurationTest {

    @After
    public void tearDown() {
        // System properties are process-wide, so clearing them keeps one test's values from
        // leaking into the next.
        System.clearProperty("server.address");
        System.clearProperty("only.system");
    }

    @Test
    public void fileValuesExpandKeysFromSystemPropertiesAndCachedHosts() {
        System.setProperty("server.address", "127.0.0.1:9");
        // With a null context the cached hosts are skipped, so the file value is used with
        // {server.address} expanded.
        assertEquals("http://127.0.0.1:9/mobile/web/basic/synch", BaseConfiguration.getSynchBasic(null));
        // nested: {mobile.host} is itself a file value with {server.address}
        assertEquals("http://127.0.0.1:9/mobile/file/upload", BaseConfiguration.getFileUpload(null));

        Context ctx = RuntimeEnvironment.getApplication();
        CacheAppData.keep(ctx, "mobile.host", "http://synched.test/m");
        // Once mobile.host is cached, the getter and every URL built on it use the cached host,
        // while a null context still gets the file value.
        assertEquals("http://synched.test/m", BaseConfiguration.getMobileHost(ctx));
        assertEquals("http://synched.test/m/file/upload", BaseConfiguration.getFileUpload(ctx));
        assertEquals("http://127.0.0.1:9/mobile/file/upload", BaseConfiguration.getFileUpload(null));
    }

    @Test
    public void lookupRunsCacheThenFileThenSystemPropertyThenDefault() {
        Context ctx = RuntimeEnvironment.getApplication();
        CacheAppData.keep(ctx, "app.folder.name", "cached");
        assertEquals("cached", BaseConfiguration.getProperty(ctx, "app.folder.name"));
        // An empty cached value counts as absent, so the lookup falls through to the file value.
        CacheAppData.keep(ctx, "app.folder.name", "");
        assertEquals("cydetia", BaseConfiguration.getProperty(ctx, "app.folder.name"));

        System.setProperty("only.system", "sys");
        assertEquals("sys", BaseConfiguration.getProperty(ctx, "only.system"));
        // A key found nowhere gives null, the given default, or -1 from getInt.
        assertNull(BaseConfiguration.getProperty("nowhere.key"));
        assertEquals("d", BaseConfiguration.getProperty(null, "nowhere.key", "d"));
        assertEquals(-1, BaseConfiguration.getInt("nowhere.key"));
        assertEquals(1024, BaseConfiguration.getLogFileSize());
    }
}
