/*
 * Builds the Me page as CommonActivity shows it for the presonCenter menu code, then checks what
 * its card shows for the signed-in person: feed count, party age, badges, the phone-binding prompt
 * and a new avatar. me() signs in, fetches the c1 menus, starts the page and waits until the
 * fragment and its list rows exist, so each test begins with a loaded PersonFragment. Server
 * state, such as the card type, a missing phone or the avatar, is set or read through the store.
 */
package com.cydetia.view.me;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.contact.Social;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.ui.CommonActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me card: feed count, party age, badges, phone-binding prompt, avatar change. */
@RunWith(RobolectricTestRunner.class)
public class MeCardTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The Me page of the person, as CommonActivity opens the Me menu code. */
    private PersonFragment me(String user, String password) throws Exception {
        Social.signIn(ctx, user, password);
        Outcome<List<PresetMenu>> menus = new Outcome<List<PresetMenu>>();
        ServiceFactory.getTopicService(ctx).receive("c1", menus);
        // The menu fetch is waited on before the page starts, so the page opens with the menus
        // already received.
        menus.get();
        final CommonActivity page = Social.start(CommonActivity.class,
                new Intent().putExtra("code", "header.bottomMenu.presonCenter"));
        // The fragment is attached after the activity starts, so it is read only once it exists.
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() > 0);
        final PersonFragment me = (PersonFragment) page.getSupportFragmentManager().getFragments().get(0);
        final ListView list = me.getView().findViewById(R.id.listView);
        waitFor(() -> Social.all(list).contains("我的动态"));
        return me;
    }

    @Test
    public void cardShowsTheFeedCountAndThePartyAge() throws Exception {
        PersonFragment me = me("zhangwei", "zw123456");
        final ListView list = me.getView().findViewById(R.id.listView);
        View feeds = Social.textView(list, "我的动态");
        while (feeds.findViewById(R.id.feedNum) == null) feeds = (View) feeds.getParent();
        final View count = feeds.findViewById(R.id.feedNum);
        // The count must be shown and read 1, the person's single feed.
        waitFor(() -> count.isShown() && "1".equals(((android.widget.TextView) count).getText().toString()));
        // The party age appears as 党龄, then a number, then 年.
        waitFor(() -> Social.all(list).stream().anyMatch(t -> t.matches("党龄\\d+年")));
        // This person has a phone, so the binding prompt stays hidden.
        assertTrue(!me.getView().findViewById(R.id.propmtRL).isShown());
    }

    @Test
    public void badgeCardShowsThePersonsBadges() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sets the badge card type for this person's Me card on the server.
        standIn.server.store().social.meCard = "PERSONAL_SPACE_CARD_WANGZ";
        PersonFragment me = me("zhangwei", "zw123456");
        final ListView list = me.getView().findViewById(R.id.listView);
        // no badge kept yet: the card offers the badge page, whose return reloads the badges
        waitFor(() -> Social.all(list).contains(ctx.getString(R.string.wz_no_badge)));
        Social.textView(list, ctx.getString(R.string.wz_no_badge)).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(me.getActivity()).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The badge page opens as a WebActivity of category 24, started for a result.
        assertEquals(24, edit.intent.getIntExtra("category", 0));
        // Returning with request code 16898 and an empty intent causes the reload the test then
        // waits for.
        shadowOf(me.getActivity()).receiveResult(edit.intent, 16898, new Intent());
        // Two children are expected, and the second must show a badge image whose background has
        // been set.
        waitFor(() -> {
            android.view.ViewGroup badges = list.findViewById(R.id.person_badges);
            return badges != null && badges.isShown() && badges.getChildCount() == 2
                    && badges.getChildAt(1).findViewById(R.id.iv_image).getBackground() != null;
        });
    }

    @Test
    public void personWithoutAPhoneIsAskedToBindOne() throws Exception {
        // With no phone stored for 1002, the card shows the binding prompt.
        standIn.server.store().person("1002").phone = null;
        PersonFragment me = me("lina", "ln123456");
        final View prompt = me.getView().findViewById(R.id.propmtRL);
        waitFor(prompt::isShown);
        prompt.performClick();
        Intent bind = next(me.getActivity());
        assertEquals(WebActivity.class.getName(), bind.getComponent().getClassName());
        // Category 18 selects the binding page, and its URL carries the signed-in access token.
        assertEquals(18, bind.getIntExtra("category", 0));
        assertTrue(bind.getStringExtra("web_url").contains("access_token="));
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        PersonFragment me = me("lina", "ln123456");
        // The stored avatar before the change, compared against the value after the upload.
        final String before = standIn.server.store().person("1002").avatar;
        File picture = new File(ctx.getCacheDir(), "me.png");
        // The path is relative, so the test must run with the module directory as the working
        // directory.
        Files.copy(new File("src/main/res/drawable/user_head_def.png").toPath(), picture.toPath());
        // what the image picker hands back
        me.onCapture(picture.getPath());
        // The upload is asynchronous. Waiting until the stored avatar differs proves that the
        // picked file was sent.
        waitFor(() -> !before.equals(standIn.server.store().person("1002").avatar));
        assertNotEquals(before, standIn.server.store().person("1002").avatar);
    }
}
