/*
 * Drives the group space screen under Robolectric and checks results both on screen and in the
 * server store reached through standIn.server.store(). Each test signs in through Social, opens
 * the space with open, then clicks tab or row buttons and polls the shared ListView's text or the
 * next started Intent. The store's notes and groups lists are read by position: the newest note is
 * the last one, and g1 is assumed to be groups.get(0). Signing in again partway through switches
 * the acting account, so the owner's approval runs against the same store the request went into.
 */
package com.cydetia.view.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.stub.server.Store;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.app.ui.GroupMembersOnlineSearchActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.all;
import static com.cydetia.view.contact.Social.next;
import static com.cydetia.view.contact.Social.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The group space (GroupActivity): tabs, writing into the group, member search, feed sync, join/quit/approve. */
@RunWith(RobolectricTestRunner.class)
public class GroupSpaceTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The group space with the extras IntentUtil.openFeedGroup gives it, once its first tab has loaded. */
    private GroupActivity open(String groupID) throws Exception {
        // Passes the same extras that a feed link uses: from=1 and the group ID.
        final GroupActivity space = Social.start(GroupActivity.class,
                new Intent().putExtra("from", 1).putExtra("groupID", groupID));
        final ListView list = space.findViewById(R.id.group_lv);
        // Waiting only for the group name could return while just the header is shown, so the wait
        // also needs more than three rows, which means the first tab's content has arrived.
        waitFor(() -> all(list).contains("产品组") && list.getAdapter().getCount() > 3);
        return space;
    }

    @Test
    public void memberSeesTheGroupFeedMembersAndNotices() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        GroupActivity space = open("g1");
        final ListView list = space.findViewById(R.id.group_lv);
        // The owner and creation-time rows are checked right away because open already waited for
        // the header, but the feed item below arrives separately and has its own wait.
        assertTrue(all(list).containsAll(Arrays.asList("群主：张伟", "创建时间：2024-04-01")));
        waitFor(() -> all(list).contains("产品评审材料已上传"));

        // Every tab refills the same group_lv, so the list reference taken above is polled again
        // after each tab click.
        space.findViewById(R.id.group_members_ll).performClick();
        waitFor(() -> all(list).containsAll(Arrays.asList("张伟", "李娜")));

        space.findViewById(R.id.group_nav_public_ll).performClick();
        waitFor(() -> all(list).contains("周五下午产品评审"));

        space.findViewById(R.id.writeFeed).performClick();
        // The write button opens NewActivity with from=3, not the from=1 that opened the space.
        Intent write = next(space);
        assertEquals(NewActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(3, write.getIntExtra("from", 0));
    }

    @Test
    public void memberSearchOpensForThisGroup() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        GroupActivity space = open("g1");
        final ListView list = space.findViewById(R.id.group_lv);
        space.findViewById(R.id.group_members_ll).performClick();
        waitFor(() -> all(list).contains("张伟"));

        // The search row is found by its searchRL child because its position in the list is not
        // fixed. If several rows had one, each would be clicked, and next would return the first
        // Intent started.
        for (View row : rows(list)) {
            if (row.findViewById(R.id.searchRL) != null) row.findViewById(R.id.searchRL).performClick();
        }
        Intent search = next(space);
        assertEquals(GroupMembersOnlineSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen reads the group under the key mGroupID, not groupID.
        assertEquals("g1", search.getStringExtra("mGroupID"));
    }

    @Test
    public void deletedFeedLeavesTheGroupFeed() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        GroupActivity space = open("g1");
        final ListView list = space.findViewById(R.id.group_lv);
        waitFor(() -> all(list).contains("产品评审材料已上传"));
        // Only the feed ID is filled in; the group feed removes the matching item by ID, so f3
        // must be the ID of the item checked for above.
        MFeed deleted = new MFeed();
        deleted.setFeedID("f3");
        // The broadcast action is "feed", and the kind of change goes in a "type"
        // ArrayList<String> extra that here holds only feed_delete.
        Intent broadcast = new Intent("feed").putExtra("feed", deleted)
                .putExtra("type", new ArrayList<String>(Arrays.asList("feed_delete")));
        ctx.sendBroadcast(broadcast);
        waitFor(() -> !all(list).contains("产品评审材料已上传"));
    }

    @Test
    public void outsiderAsksToJoinAndTheOwnerApproves() throws Exception {
        Social.signIn(ctx, "wangqiang", "wq123456");
        // The join request and the later approve call both name community c1, so the community ID
        // is cached before the screen sends anything.
        DJCacheUtil.keepCommunityID("c1");
        GroupActivity space = open("g1");
        final ListView list = space.findViewById(R.id.group_lv);
        // A non-member must not see the share tab. The quit test below checks the same view after
        // leaving.
        assertFalse(space.findViewById(R.id.group_nav_share_ll).isShown());
        View join = null;
        // The info-button row is found by its child view, and the last match wins; a missing
        // button leaves join null and fails at the cast below.
        for (View row : rows(list)) {
            if (row.findViewById(R.id.group_info_button) != null) join = row.findViewById(R.id.group_info_button);
        }
        assertEquals("加入群组", ((android.widget.TextView) join).getText().toString());
        join.performClick();
        waitFor(() -> all(list).contains("已申请加入，等待审核"));

        // The newest note is the join request. Its inviteType 3 and its recipient 1001, the
        // account that approves below, are what mark it as a group join request.
        Store.Note request = standIn.server.store().notes.get(standIn.server.store().notes.size() - 1);
        assertEquals(Integer.valueOf(3), request.inviteType);
        assertEquals("1001", request.pID);

        Social.signIn(ctx, "zhangwei", "zw123456");
        Outcome<Void> approve = new Outcome<Void>();
        // The arguments are community, group, applicant 1003, decision "1", the request's note ID,
        // and an empty string; Outcome collects the callback.
        ServiceFactory.getGroupService(ctx).joinApproveGroup("c1", "g1", "1003", "1", request.id, "", approve);
        // get blocks until the service has answered, so the membership check below sees the
        // result.
        approve.get();
        assertTrue(standIn.server.store().groups.get(0).members.contains("1003"));
    }

    @Test
    public void memberQuitsFromTheInfoTab() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        GroupActivity space = open("g1");
        final ListView list = space.findViewById(R.id.group_lv);
        space.findViewById(R.id.group_nav_info_ll).performClick();
        View quit = null;
        for (View row : rows(list)) {
            if (row.findViewById(R.id.group_info_button) != null) quit = row.findViewById(R.id.group_info_button);
        }
        assertEquals("退出群组", ((android.widget.TextView) quit).getText().toString());
        quit.performClick();
        // Quitting asks for confirmation first; the latest dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        // Membership is checked in the store first, then the UI is expected to hide the share tab
        // once the change has reached the screen.
        waitFor(() -> !standIn.server.store().groups.get(0).members.contains("1002"));
        waitFor(() -> !space.findViewById(R.id.group_nav_share_ll).isShown());
    }
}
