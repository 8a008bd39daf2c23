/*
 * Tests the community chooser against the StandIn server. A fixture account with no community logs
 * in, the chooser opens in category mode, and the test waits until at least two communities are
 * listed. Joining is then done by clicking a row's state control. An open community is entered at
 * once, with its id and name cached and MainActivity started, while an approval community shows a
 * review dialog and leaves the member pending in the server store. Opened for a guest, both the
 * top-bar button and a join click lead to LoginActivity.
 */
package com.cydetia.view.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.StandIn;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.next;
import static com.cydetia.view.contact.Social.rows;
import static com.cydetia.view.contact.Social.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community chooser (CommunityCategoryActivity) and joining from its lists. */
@RunWith(RobolectricTestRunner.class)
public class CommunityChooserTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first row whose texts include the name; on a miss the AssertionError reports how
     * many rows were listed.
     */
    private static View row(ListView list, String name) throws Exception {
        for (View row : rows(list)) {
            if (texts(row).contains(name)) return row;
        }
        throw new AssertionError("no row " + name + " in " + rows(list).size() + " rows");
    }

    /** As LoginActivity opens it for a person without a community. */
    private CommunityCategoryActivity afterLogin() throws Exception {
        // The login comes before the screen starts, so the chooser loads for a person who has no
        // community yet.
        Social.signIn(ctx, "wangqiang", "wq123456");
        final CommunityCategoryActivity chooser = Social.start(CommunityCategoryActivity.class,
                new Intent().putExtra("category", 1));
        final ListView list = chooser.findViewById(R.id.category_lv);
        // At least two rows are needed because the tests look up two communities by name.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        return chooser;
    }

    @Test
    public void joiningAnOpenCommunityEntersIt() throws Exception {
        CommunityCategoryActivity chooser = afterLogin();
        ListView list = chooser.findViewById(R.id.category_lv);
        View open = row(list, "示例企业社区");
        // Before any click, both communities offer to join.
        assertTrue(texts(open).contains("加入"));
        assertTrue(texts(row(list, "党员之家")).contains("加入"));

        // The join is started from the row's state control, not from the row itself.
        open.findViewById(R.id.community_state_ll).performClick();
        // Waiting on the cached community id lets the join finish before the name and the started
        // intent are checked.
        waitFor(() -> "c1".equals(DJCacheUtil.readCommunityID()));

        assertEquals("示例企业社区", DJCacheUtil.read("communityName"));
        Intent main = next(chooser);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The server store lists member 1003 in c1, which shows the join reached the server and
        // not only the local cache.
        assertTrue(standIn.server.store().community("c1").members.containsKey("1003"));
    }

    @Test
    public void joiningAnApprovalCommunityWaitsForReview() throws Exception {
        CommunityCategoryActivity chooser = afterLogin();
        ListView list = chooser.findViewById(R.id.category_lv);
        // Joining a community that needs approval shows the review dialog instead of entering the
        // community.
        row(list, "党员之家").findViewById(R.id.community_state_ll).performClick();
        waitFor(() -> Social.dialogTexts().contains(ctx.getString(R.string.qrcode_by_audit)));

        // The row's text changes to the reviewing string.
        assertTrue(texts(row(list, "党员之家")).contains(ctx.getString(R.string.processing_reviewing)));
        // The member is stored as pending, not as a full member.
        assertEquals("pending", standIn.server.store().community("c2").members.get("1003"));
    }

    @Test
    public void guestChooserOffersLoginAndSendsJoinsToLogin() throws Exception {
        Social.synch(ctx);
        CommunityCategoryActivity chooser = Social.start(CommunityCategoryActivity.class,
                new Intent().putExtra("noLogin", 1));
        final ListView list = chooser.findViewById(R.id.category_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        Social.view(chooser, R.id.topbar_right).performClick();
        Intent login = next(chooser);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromChoose", false));
        // startActivityForResult records the intent in both shadow queues, so after next() has
        // taken it, the result queue still yields it with its request code.
        assertEquals(13057, shadowOf(chooser).getNextStartedActivityForResult().requestCode);

        // A guest's join click starts login carrying the chosen community's id instead of joining.
        row(list, "示例企业社区").findViewById(R.id.community_state_ll).performClick();
        Intent needLogin = next(chooser);
        assertEquals(LoginActivity.class.getName(), needLogin.getComponent().getClassName());
        assertEquals("c1", needLogin.getStringExtra("communityID"));
    }
}
