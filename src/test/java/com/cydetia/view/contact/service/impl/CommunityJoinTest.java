/*
 * Tests of joining and leaving communities. Each test signs in through Session, then calls the
 * community service (collecting the callback in an Outcome) or the HTTP provider directly. It
 * checks the result together with the community the person provider reports as current. The
 * StandIn rule serves the backend calls for each test.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Joining communities after login (LoginActivity's doEnterCommunity), by name, and quitting, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJoinTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void approvalCommunityLeavesTheJoinWaitingAndAnOpenOneAdmits() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The person starts without a community, so the final cID check shows what the joins set.
        assertNull(Session.login(ctx, "wangqiang", "wq123456").getcID());

        Outcome<MCommunityInfo> waiting = new Outcome<MCommunityInfo>();
        ServiceFactory.getCommunityService(ctx).joinCommunity(DJCacheUtil.readPersonID(), "c2", waiting);
        // c2 answers with status 2 and c1 with 0. After both joins, the current community read
        // back with the cached token is c1.
        assertEquals(Integer.valueOf(2), waiting.get().getCommunity().getStatus());

        Outcome<MCommunityInfo> joined = new Outcome<MCommunityInfo>();
        ServiceFactory.getCommunityService(ctx).joinCommunity(DJCacheUtil.readPersonID(), "c1", joined);
        assertEquals(Integer.valueOf(0), joined.get().getCommunity().getStatus());
        assertEquals("c1", ProviderFactory.getPersonProvider(ctx).current(DJCacheUtil.readToken()).getcID());
    }

    @Test
    public void joiningByNameAdmitsAndThenCanAddRefuses() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "wangqiang", "wq123456");
        CommunityProvider communities = ProviderFactory.getCommunityHttpProvider(ctx);
        // canAdd is checked before and after the join: first success, then failType 1 once the
        // person belongs to c1.
        assertTrue(communities.canAdd("c1").isSuccess());

        // join2 takes a null first argument and the community's display name. The first returned
        // community is c1, already at status 0.
        List<MCommunity> mine = communities.join2(null, "示例企业社区");
        assertEquals("c1", mine.get(0).getcID());
        assertEquals(Integer.valueOf(0), mine.get(0).getStatus());
        assertEquals(1, communities.canAdd("c1").getFailType());
    }

    @Test
    public void quittingTakesTheCommunityOffTheList() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "lina", "ln123456");
        // After the quit, c1's message list comes back empty and the person has no current
        // community.
        assertTrue(ProviderFactory.getCommunityHttpProvider(ctx).quitCommunity("c1").isSuccess());

        Outcome<List<KeyValue<MCommunity, Integer>>> list = new Outcome<List<KeyValue<MCommunity, Integer>>>();
        ServiceFactory.getCommunityService(ctx).getCommunityMsg(DJCacheUtil.readPersonID(), "c1", list);
        assertTrue(list.get().isEmpty());
        assertNull(ProviderFactory.getPersonProvider(ctx).current(DJCacheUtil.readToken()).getcID());
    }
}
