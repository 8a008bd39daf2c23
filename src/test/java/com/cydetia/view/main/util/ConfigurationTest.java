/*
 * Checks how Configuration builds addresses from the hosts kept in CacheAppData, how it reads
 * on/off string resources and where it keeps the experience state. setUp writes both hosts before
 * each test, so every URL below begins with one of them. getSmsCount is the one address read
 * without a context, and it needs init to have run first.
 */
package com.cydetia.view.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // hosts as the synch reply leaves them in CacheAppData
        CacheAppData.keep(ctx, "mobile.host", "http://backend.test/mobile");
        CacheAppData.keep(ctx, "web.host", "http://backend.test/web");
    }

    @Test
    public void addressesJoinTheSynchedHostAndTheConfiguredPath() {
        // HttpClientFactory keys the SSO cookie on these two paths
        assertEquals("http://backend.test/mobile/person/current", Configuration.getPersonCurrent(ctx));
        assertEquals("http://backend.test/mobile/community/complate", Configuration.getCommunityComplate(ctx));
        assertEquals("http://backend.test/web/account/register", Configuration.getWebUrl(ctx, R.string.register_url));

        // getSmsCount takes no context, so init must run first, after the hosts are already
        // cached.
        Configuration.init(ctx);
        assertEquals("http://backend.test/mobile/feed/sms/count", Configuration.getSmsCount());
    }

    @Test
    public void webPagesCarryTheirParametersEncodedAndSkipMissingOnes() {
        // The ampersand in the order ID is encoded as %26, so it stays one value. With a null ID
        // that parameter is left out, and version follows the question mark directly.
        assertEquals("http://backend.test/web/order/show?orderFormID=a%26b&version=2",
                Configuration.getOrderFormShowUrl(ctx, "a&b", "2"));
        assertEquals("http://backend.test/web/order/show?version=2", Configuration.getOrderFormShowUrl(ctx, null, "2"));

        // A LinkedHashMap keeps insertion order, so the extra parameters follow code in a fixed
        // order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", "7");
        assertEquals("http://backend.test/web/portal/show?code=m.x&id=7", Configuration.getShowUrl(ctx, "m.x", params));
    }

    @Test
    public void switchesReadYesOrNo() {
        // The switches are string resources. In this build the first reads as on and the second as
        // off.
        assertTrue(Configuration.isSupport(ctx, R.string.canshowsearch_switch));
        assertFalse(Configuration.isSupport(ctx, R.string.QiYu_switch));
        // WeChat login needs the WeChat app id as well, which this build has not
        assertFalse(Configuration.isWXLoginSupport(ctx, R.string.canshowsearch_switch));
        // not a customised build: no company of its own
        assertNull(Configuration.getCustomCompanyID(ctx));
    }

    @Test
    public void experienceStateDefaultsToFormalUserAndIsKeptWhereBaseConfigurationReadsIt() {
        // With nothing stored, the state is ExpStateNo.
        assertEquals(Configuration.ExpState.ExpStateNo, Configuration.getMISEXP(ctx));

        Configuration.setMISEXP(ctx, Configuration.ExpState.ExpStateFormal);

        assertEquals(Configuration.ExpState.ExpStateFormal, Configuration.getMISEXP(ctx));
        // The -1 default makes an absent key fail, so the value must be stored under
        // "Experienced".
        assertEquals(Configuration.ExpState.ExpStateFormal, CacheAppData.readInt(ctx, "Experienced", -1));
    }
}
