/*
 * Checks the community plaza. PlazaService returns the plaza as one flat list of rows: each widget
 * is a PlazaHead with its name, then its item rows, and for some widgets a PlazaTail. setUp posts
 * a feed with one picture so the hot feeds and pictures of the week have content. Tests read the
 * rows through config(), render them with HotAdapter into a plain ListView, and call each widget's
 * own paging method.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.main.service.ServiceFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community plaza: its widgets (active persons, hot feeds, pictures of the week, active groups) and their pages. */
@RunWith(RobolectricTestRunner.class)
public class PlazaJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    private PlazaService plaza;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        plaza = ServiceFactory.getPlazaService(ctx);
        MFeed photo = new MFeed();
        photo.setContent("团建合影");
        MCDNFile file = new MCDNFile();
        file.setEtag("pic-1");
        file.setFileName("team.jpg");
        file.setFileType(1);
        photo.setCdnAtts(Arrays.asList(file));
        new FeedProviderHttpImpl(ctx).insertFeed(null, false, photo, "c1", null, null, null, null, null, null, null);
    }

    /**
     * local and net choose whether rows may come from the copy kept from an earlier load or from
     * the server. The answer arrives through a callback that Outcome collects.
     */
    private List<Object> config(boolean local, boolean net) throws InterruptedException {
        StandIn.Outcome<List<Object>> rows = new StandIn.Outcome<List<Object>>();
        plaza.getCommunityPiazaConfig("c1", local, net, rows);
        return rows.get();
    }

    /**
     * Reduces each row to a label, the widget name for heads and the simple class name otherwise,
     * so row order can be compared as strings.
     */
    private static List<String> kinds(List<Object> rows) {
        List<String> out = new ArrayList<String>();
        for (Object row : rows) {
            out.add(row instanceof PlazaHead ? ((PlazaHead) row).getWidgetName() : row.getClass().getSimpleName());
        }
        return out;
    }

    @Test
    public void plazaShowsEachWidgetWithItsRowsAndAHotFeedOpensItsDetail() throws Exception {
        List<Object> rows = config(false, true);
        List<String> kinds = kinds(rows);
        assertEquals(Arrays.asList("活跃人员", "MRankPersonView", "今日热门"), kinds.subList(0, 3));
        // The hot feeds' length depends on server data, so the end of the list is checked from the
        // 本周图片 head. The two rows before it are the last hot feed and its tail.
        int week = kinds.indexOf("本周图片");
        assertEquals(Arrays.asList("MViewFeed", "PlazaTail", "本周图片", "MHotPicFeedRow", "PlazaTail", "活跃群组", "MRankGroupView"),
                kinds.subList(week - 2, kinds.size()));

        // A bare activity hosts the list so that intents the adapter starts can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        // The cast requires the test application to be a GlobalApplication.
        HotAdapter adapter = new HotAdapter((GlobalApplication) ctx, host, rows);
        list.setAdapter(adapter);
        List<String> shown = new ArrayList<String>();
        View firstFeed = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            shown.addAll(FeedJobs.texts(row));
            // Keeps the first feed row's view so it can be clicked below.
            if (firstFeed == null && rows.get(i) instanceof MViewFeed) firstFeed = row;
        }
        for (String text : new String[] {"活跃人员", "张伟", "李娜", "今日热门", "团建合影", "本周图片", "活跃群组", "产品组"}) {
            assertTrue(text + " in " + shown, FeedJobs.shows(shown, text));
        }

        firstFeed.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail must receive, in its mFeed extra, the same feed as the first MViewFeed row.
        assertEquals(((MViewFeed) rows.get(kinds.indexOf("MViewFeed"))).getFeed().getFeedID(),
                ((MFeed) detail.getSerializableExtra("mFeed")).getFeedID());
    }

    @Test
    public void thePlazaKeptLastTimeShowsWithoutTheNetworkAndEachWidgetPagesOnItsOwn() throws Exception {
        List<String> online = kinds(config(false, true));
        // A local-only read after an online one yields the same rows, so the online load kept its
        // copy.
        assertEquals(online, kinds(config(true, false)));

        StandIn.Outcome<MPageObject<MFeed>> hot =
                new StandIn.Outcome<MPageObject<MFeed>>();
        plaza.getCommunityPiazaFeedString(1, 20, "c1", "w2", "2", hot);
        // Paging widget w2 on its own returns only the picture feed, whose picture carries the
        // etag set in setUp as its file ID.
        assertEquals(1, hot.get().getContent().size());
        assertEquals("pic-1", hot.get().getContent().get(0).getPics().get(0).getFileID());

        StandIn.Outcome<MPageObject<MRankingPerson>> persons =
                new StandIn.Outcome<MPageObject<MRankingPerson>>();
        plaza.getCommunityPiazaPerson(1, 20, "c1", "w1", "1", persons);
        assertEquals(2, persons.get().getContent().size());

        StandIn.Outcome<MPageObject<MGroupMini>> groups =
                new StandIn.Outcome<MPageObject<MGroupMini>>();
        plaza.getCommunityPlazaGroup(1, 20, "c1", "w6", "6", groups);
        // The groups widget pages on its own, and its first group is the one the feeds were posted
        // to.
        assertEquals("产品组", groups.get().getContent().get(0).getgName());
    }
}
