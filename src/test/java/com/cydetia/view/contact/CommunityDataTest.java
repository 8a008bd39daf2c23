package com.cydetia.view.contact;

import android.content.Context;

import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The community data the other screens read: the community's configuration and joining a sub-company's community (job 20). */
@RunWith(RobolectricTestRunner.class)
public class CommunityDataTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void configCountsTheMembersAndSubCommunitiesWaitForApproval() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Social.signIn(ctx, "lina", "ln123456");
        MCommunityComplate config = ConfigManager.readConfig(ctx);
        assertEquals(Integer.valueOf(2), config.getConfig().getTotalPerson());
        assertEquals("示例企业社区", config.getCommunity().getcName());

        Outcome<Map> sub = new Outcome<Map>();
        VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(ctx, "c2", sub);
        assertEquals("2", sub.get().get("pcStatus"));
        assertEquals("pending", standIn.server.store().community("c2").members.get("1002"));
    }
}
