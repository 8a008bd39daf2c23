/*
 * Opens the customer-service session list with one cached shop. The shop's row must show, but
 * tapping it only toasts that the function is unsupported. The demo conversation adapter must
 * answer a tap with a prompt to log in. Activities are started from an InviteActivity host and
 * captured through its shadow, so no navigation leaves the test.
 */
package com.cydetia.view.me;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.test.StandIn;
import com.cydetia.view.contact.Social;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.adapter.ConversationListExampleAdapter;
import com.cydetia.view.im.ui.SessionListActivity;
import com.cydetia.view.im.util.SyQiYuManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.cydetia.test.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer-service sessions without the QiYu SDK, and the experience-mode demo conversations. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void singleShopGetsAPlaceholderSessionThatCannotOpenHere() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Social.signIn(ctx, "lina", "ln123456");
        SyQiYuManager.init(ctx);
        // The key ends in the signed-in person's ID, 1002. The cached list holds one shop, which
        // is the single-shop case.
        CacheAppData.keep(ctx, "mMProduct4QyListJson1002", "[{\"shopName\":\"示例企业客服\"}]");

        // Any activity will do as the host that start launches from. Its shadow yields the started
        // intent, which Social.start then opens.
        android.app.Activity menuHost = Robolectric.buildActivity(InviteActivity.class, new Intent()).setup().get();
        SessionListActivity.start(menuHost, "在线客服");
        SessionListActivity screen = Social.start(SessionListActivity.class, shadowOf(menuHost).getNextStartedActivity());
        final ListView list = screen.findViewById(R.id.ysf_session_list_view);
        // The adapter is set asynchronously, so the test waits for both the adapter and the shop
        // row.
        waitFor(() -> list.getAdapter() != null && Social.all(list).contains("示例企业客服"));
        assertTrue(Social.texts(screen.getWindow().getDecorView()).contains("在线客服"));

        Social.tap(Social.textView(list, "示例企业客服"));
        // Tapping the session opens nothing and shows function_not_support as the latest toast.
        assertEquals(ctx.getString(R.string.function_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoConversationsAskToLogIn() throws Exception {
        Context ctx = Robolectric.buildActivity(InviteActivity.class, new Intent()).setup().get();
        List<MPersonBasic> people = new ArrayList<MPersonBasic>();
        MPersonBasic one = new MPersonBasic();
        one.setpName("张伟");
        people.add(one);
        ListView list = new ListView(ctx);
        // The demo adapter shows the given name beside a fixed time and the exp_content_one text.
        list.setAdapter(new ConversationListExampleAdapter(ctx, people));
        assertTrue(Social.all(list).containsAll(java.util.Arrays.asList("张伟", "15:21",
                ctx.getString(R.string.exp_content_one))));

        Social.tap(Social.textView(list, "张伟"));
        // The toast carries a custom view, so its texts are read from that view.
        assertTrue(Social.texts(ShadowToast.getLatestToast().getView()).contains(ctx.getString(R.string.prompt_nologin)));
    }
}
