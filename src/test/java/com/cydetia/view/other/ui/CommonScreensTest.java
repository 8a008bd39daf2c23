/*
 * Checks that menu codes are hosted by generic containers: CommonActivity opened from a menu
 * entry, and CommonParentFragment as a bottom tab of MainActivity. Each test is signed in by the
 * @Before method against the StandIn rule's server. The first test drives NormalUtils and
 * IntentUtil on a bare Activity, then builds CommonActivity from the intent they recorded. The
 * second adds a menu and a bottom tab to the server's store, reloads the portal source and only
 * then starts MainActivity. Both wait for MyGroupFragment to show its list before checking the top
 * bar.
 */
package com.cydetia.view.other.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.app.ui.CommonParentFragment;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Preset-menu screens hosted by code: CommonActivity from a menu, CommonParentFragment as a bottom tab. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void signIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        AppsRun.signIn(ctx, "zhangwei", "zw123456");
    }

    private static PresetMenu menu(String mID, String name, String code) {
        PresetMenu menu = new PresetMenu();
        menu.setmID(mID);
        menu.setmName(name);
        menu.setCode(code);
        menu.setOpenType("native");
        return menu;
    }

    private static boolean lists(Fragment groups, String name) {
        // The fragment's view may not exist yet while waitFor polls, so a missing view counts as
        // not listed instead of throwing.
        ListView list = groups.getView() == null ? null : (ListView) groups.getView().findViewById(R.id.group_lv);
        // True only when the list holds exactly one item equal to the given name, so an empty or
        // still-loading list keeps the wait going.
        return list != null && list.getAdapter().getCount() == 1 && name.equals(list.getAdapter().getItem(0));
    }

    @Test
    public void aMenuOpensItsPageInTheCommonScreenAndAnUnknownCodeSaysSo() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // On a plain Activity the started intent is only recorded by the shadow, and the next line
        // reads it back.
        NormalUtils.doEnterActivity(home, menu("m12", "我的群组", "sm.menu.group"));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sm.menu.group", open.getStringExtra("code"));

        // Building the screen from the recorded intent gives it the same code extra the menu
        // produced.
        final CommonActivity common = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        // The group list loads asynchronously, so the test polls for MyGroupFragment in contentFL
        // and its single item.
        AppsRun.waitFor("groups listed", () -> {
            Fragment f = common.getSupportFragmentManager().findFragmentById(R.id.contentFL);
            return f instanceof MyGroupFragment && lists(f, "产品组");
        });
        // The title shown is the menu's name, carried over from the entry that opened the screen.
        assertEquals("我的群组", ((TextView) common.getWindow().getDecorView().findViewById(R.id.topTitleTV)).getText().toString());

        // An unknown code still opens CommonActivity, which shows the type-error toast and a
        // generic title instead of a page.
        IntentUtil.openIntent(home, "sm.menu.unknown");
        CommonActivity unknown = Robolectric.buildActivity(CommonActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(ctx.getString(R.string.tips_type_error), ShadowToast.getTextOfLatestToast());
        assertEquals("提示", ((TextView) unknown.getWindow().getDecorView().findViewById(R.id.topTitleTV)).getText().toString());
    }

    @Test
    public void aBottomTabWithAMenuPageGetsItsOwnTopBar() throws Exception {
        JsonObject groups = new JsonObject();
        groups.addProperty("mID", "m12");
        groups.addProperty("mName", "群组");
        groups.addProperty("code", "sm.menu.group");
        groups.addProperty("status", 1);
        standIn.server.store().menus.add(groups);
        // Inserted at index 1 of the portal's bottom tabs. The tab is then reached through its
        // menu id used as a tag.
        standIn.server.store().portal("p1").bottom.add(1, "m12");
        // The portal source is reloaded before MainActivity starts, so the bottom bar it builds
        // already includes the new tab.
        new PortalServiceImpl(ctx).loadSource("c1", false, null, null);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches tabs by the same m12 tag that is used below to find the tab's fragment.
        main.getTabHost().setCurrentTabByTag("m12");
        final CommonParentFragment[] parents = new CommonParentFragment[1];
        AppsRun.waitFor("groups listed", () -> {
            parents[0] = (CommonParentFragment) main.getSupportFragmentManager().findFragmentByTag("m12");
            // The group list sits in the parent fragment's child fragment manager, not in the
            // activity's.
            Fragment f = parents[0] == null ? null : parents[0].getChildFragmentManager().findFragmentById(R.id.contentFL);
            return f instanceof MyGroupFragment && lists(f, "产品组");
        });
        CommonParentFragment parent = parents[0];
        assertEquals("群组", ((TextView) parent.getView().findViewById(R.id.topTitleTV)).getText().toString());

        // The top-right icon of the tab's own top bar starts the group search screen.
        parent.getView().findViewById(R.id.topRightIC).performClick();
        assertEquals(GroupSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
