/*
 * Checks the Me page a signed-in user sees. meTab signs in, loads the community's preset menus,
 * then starts CommonActivity with a menu code and waits for its first fragment, which must be a
 * PersonFragment. The test reads the card and menu rows from the fragment's list and taps the feed
 * row. It follows the started intent into MyFeedActivity, then checks that the top-bar button
 * leads to settings.
 */
package com.cydetia.view.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.contact.Social;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.setting.ui.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.next;
import static com.cydetia.view.contact.Social.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab (PersonFragment): card, menu rows and their screens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The StandIn rule runs around every test, and the sign-in, menu load and feed lists below
     * rely on what it serves.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() {
        // The Robolectric application is the context for sign-in and for the service calls.
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The Me page as the app opens a menu code outside the tab bar (CommonActivity with the code). */
    private PersonFragment meTab() throws Exception {
        // Sign-in comes first, so the menu load and the page start both run as this user.
        Social.signIn(ctx, "lina", "ln123456");
        // the community's preset menus, as the portal loading at start-up keeps them
        Outcome<List<PresetMenu>> menus = new Outcome<List<PresetMenu>>();
        ServiceFactory.getTopicService(ctx).receive("c1", menus);
        // Waiting on get() ensures the receive call has finished before the page that uses the
        // menus is built.
        menus.get();
        final CommonActivity page = Social.start(CommonActivity.class,
                new Intent().putExtra("code", "header.bottomMenu.presonCenter"));
        // The fragment is added asynchronously, so the test polls until the manager holds one
        // before taking the first.
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() > 0);
        // The cast assumes the menu code yields a PersonFragment as the first fragment; any other
        // fragment makes it throw ClassCastException.
        return (PersonFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void meTabShowsTheCardAndOpensItsMenus() throws Exception {
        final PersonFragment me = meTab();
        final ListView list = me.getView().findViewById(R.id.listView);
        // The list fills only after loading, so the test waits until the card's name and title and
        // the three menu rows all appear among its texts.
        waitFor(() -> Social.all(list).containsAll(Arrays.asList("李娜", "前端开发", "我的动态", "我的收藏", "设置")));

        Social.tap(Social.textView(list, "我的动态"));
        // next returns the intent the tap started, which must name MyFeedActivity and carry the
        // row's title as show_title.
        Intent feeds = next(me.getActivity());
        assertEquals(MyFeedActivity.class.getName(), feeds.getComponent().getClassName());
        assertEquals("我的动态", feeds.getStringExtra("show_title"));
        // Replaying that intent into a real MyFeedActivity makes its feed list load from the
        // server.
        final MyFeedActivity mine = Social.start(MyFeedActivity.class, feeds);
        final ListView feedList = mine.findViewById(R.id.feed_lv);
        waitFor(() -> Social.all(feedList).containsAll(Arrays.asList("新办公区下周一启用", "产品评审材料已上传")));

        // The right button in the fragment's top bar is the route to settings.
        me.getView().findViewById(R.id.topbar_right).performClick();
        assertEquals(SettingActivity.class.getName(), next(me.getActivity()).getComponent().getClassName());
    }
}
