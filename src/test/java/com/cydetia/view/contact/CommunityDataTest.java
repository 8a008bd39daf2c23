/*
 * Checks, without any screen, the community data that other screens read through ConfigManager,
 * VisitorCommunityUtil and the community HTTP provider. Each test first logs a fixture account
 * into the StandIn server. The test sets the server store before or between calls to steer the
 * answers, such as the company's recharge flag or a pending membership. Results come back as typed
 * models, or as JSON that JSONUtil parses.
 */
package com.cydetia.view.contact;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The community data the other screens read: the community's configuration, the caller's community, the company's
 * recharge, a person's status in the cached community and joining a sub-company's community.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityDataTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void configCountsTheMembersAndSubCommunitiesWaitForApproval() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Social.signIn(ctx, "lina", "ln123456");
        // The configuration read for the logged-in account's community reports 2 members and the
        // community's name.
        MCommunityComplate config = ConfigManager.readConfig(ctx);
        assertEquals(Integer.valueOf(2), config.getConfig().getTotalPerson());
        assertEquals("示例企业社区", config.getCommunity().getcName());

        // The Outcome collects the result the access check reports, and get() reads it afterwards.
        Outcome<Map> sub = new Outcome<Map>();
        VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(ctx, "c2", sub);
        // A pcStatus of "2" pairs with the "pending" membership checked next: asking for the
        // approval sub-community leaves the person waiting.
        assertEquals("2", sub.get().get("pcStatus"));
        assertEquals("pending", standIn.server.store().community("c2").members.get("1002"));
    }

    @Test
    public void myCommunityConfigCountsItsMembers() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Social.signIn(ctx, "zhangwei", "zw123456");
        assertEquals(Integer.valueOf(2), ProviderFactory.getCommunityHttpProvider(ctx).myCommunity().getTotalPerson());
    }

    @Test
    public void rechargeIsOpenAsTheCompanySetIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Social.signIn(ctx, "zhangwei", "zw123456");
        // The first call returns false; after the store's flag changes, the second call returns
        // true, so the answer is not carried over from the first call.
        assertFalse(ProviderFactory.getCommunityHttpProvider(ctx).isCompanyOpenRecharge("10000"));
        standIn.server.store().company.recharge = true;
        assertTrue(ProviderFactory.getCommunityHttpProvider(ctx).isCompanyOpenRecharge("10000"));
    }

    @Test
    public void personStatusInTheCachedCommunityIsWaitingForApproval() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The membership is placed before the login, so it already exists when the status is asked
        // for.
        standIn.server.store().community("c2").members.put("1002", "pending");
        Social.signIn(ctx, "lina", "ln123456");
        // Caching c2 makes it the community whose status the call below reports, even though both
        // arguments are null.
        DJCacheUtil.keepCommunityID("c2");
        String status = ProviderFactory.getCommunityHttpProvider(ctx).judgePersonStatusInCommunity(null, null);
        // The parsed content is compared with the double 2.0, the same pending status as pcStatus
        // "2" above.
        assertEquals(2.0, JSONUtil.parseJSON(status, MReturnObject.class).getContent());
    }
}
