package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Joining communities after login (LoginActivity's doEnterCommunity) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJoinTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void approvalCommunityLeavesTheJoinWaitingAndAnOpenOneAdmits() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(Session.login(ctx, "wangqiang", "wq123456").getcID());

        Outcome<MCommunityInfo> waiting = new Outcome<MCommunityInfo>();
        ServiceFactory.getCommunityService(ctx).joinCommunity(DJCacheUtil.readPersonID(), "c2", waiting);
        assertEquals(Integer.valueOf(2), waiting.get().getCommunity().getStatus());

        Outcome<MCommunityInfo> joined = new Outcome<MCommunityInfo>();
        ServiceFactory.getCommunityService(ctx).joinCommunity(DJCacheUtil.readPersonID(), "c1", joined);
        assertEquals(Integer.valueOf(0), joined.get().getCommunity().getStatus());
        assertEquals("c1", ProviderFactory.getPersonProvider(ctx).current(DJCacheUtil.readToken()).getcID());
    }
}
