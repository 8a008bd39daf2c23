/*
 * Exercises the portal services and providers directly, with no screens, against the stub server
 * for community c1. Each test starts signed in with c1 as the current community. The tests cover
 * the home template's download and its kept bottom tabs, and unread feed counts since a given
 * time. They also cover how received menus merge with those kept in the database, the H5 template
 * info and the pet app's one-time record.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;
import android.os.Environment;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.app.ui.AppBaseFragment;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The portal home template (bottom tabs, home page), the unread feed counts, H5 templates and the pet app's record, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomeTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Session.login synchs and signs in. The card's community ID, c1 in the store, becomes the
        // one the services read.
        DJCacheUtil.keepCommunityID(Session.login(ctx, "zhangwei", "zw123456").getcID());
    }

    @Test
    public void homeTemplateKeepsTheBottomTabsAndTheHomePage() throws Exception {
        PortalServiceImpl portal = new PortalServiceImpl(ctx);
        // The first load has no kept page, so it downloads the template and answers NEED_UPDATE,
        // with the kept file's path as its data.
        Response<String> first = portal.loadSource("c1", false, null, null);

        assertEquals(Integer.valueOf(AppBaseFragment.RESPONSE_CODE_NEED_UPDATE), first.getCode());
        assertTrue(new String(Files.readAllBytes(new File(first.getData()).toPath()), "UTF-8").contains("示例企业社区"));
        List<String> codes = new ArrayList<String>();
        for (MPresetMenuMini menu : ConfigManager.readBottoms(ctx)) {
            codes.add(menu.getCode());
            // Every bottom-menu code must map to a fragment class, or that tab could not be built.
            // The code itself serves as the failure message.
            assertNotNull(menu.getCode(), FragmentIndex.getFragmentClass(menu.getCode()));
        }
        assertEquals(Arrays.asList("header.bottomMenu.workQ", "header.bottomMenu.hotFeed",
                "header.bottomMenu.atMe", "header.bottomMenu.presonCenter"), codes);

        // the page kept is current: the second load downloads nothing
        assertEquals(Integer.valueOf(AppBaseFragment.RESPONSE_CODE_IS_NEW), portal.loadSource("c1", false, null, null).getCode());
    }

    @Test
    public void unreadFeedCountsFallOnceReadUpToNow() throws Exception {
        // A time before the store's feeds, so the feeds after it are counted.
        MHomeUnReadObject since = unread("2024-05-01 00:00:00");
        MHomeUnReadObject counted = ProviderFactory.getTopicProvider(ctx).getUnReadFeedCount("c1", since);
        // the topic's feeds by others (not the caller's own), and the group's
        assertEquals(Integer.valueOf(1), counted.getTopicPreset().get(0).getCount());
        assertEquals(Integer.valueOf(1), counted.getGroup().get(0).getCount());

        // Asking with the present time as the last read leaves nothing newer, so both counts drop
        // to zero.
        String now = DateUtil.timeStampToString(new Timestamp(System.currentTimeMillis()));
        MHomeUnReadObject read = ProviderFactory.getTopicProvider(ctx).getUnReadFeedCount("c1", unread(now));
        assertEquals(Integer.valueOf(0), read.getTopicPreset().get(0).getCount());
        assertEquals(Integer.valueOf(0), read.getGroup().get(0).getCount());
    }

    @Test
    public void receivedMenusKeepTheirUnreadCountsAndAMenuNotKeptIsAskedFor() throws Exception {
        TopicService topics = new TopicServiceImpl(ctx);
        Outcome<List<PresetMenu>> first = new Outcome<List<PresetMenu>>();
        topics.receive("c1", first);
        // The first receive fetches the community's ten menus and keeps them in the database.
        assertEquals(10, first.get().size());
        TopicReceiveProvider kept = ProviderFactory.getTopicReceiveProviderDB(ctx);
        // Marks m5 as having 3 unread, as if counted earlier. This checks that the next receive
        // keeps local counts.
        kept.updateUnreadCount("c1", "m5", 3, "2024-05-01 00:00:00");

        Outcome<List<PresetMenu>> again = new Outcome<List<PresetMenu>>();
        topics.receive("c1", again);
        again.get();
        PresetMenu news = kept.loadPresetMenuByID("c1", "m5");
        // The second receive took the menus from the server again but kept m5's unread count and
        // its update time.
        assertEquals(Integer.valueOf(3), news.getUnReadNum());
        assertEquals("2024-05-01 00:00:00", news.getUnreadUpdateTime());

        // With m6 gone from the database, loading it by ID has to ask the server, which answers
        // with its name.
        kept.delete("c1", "m6");
        Outcome<PresetMenu> asked = new Outcome<PresetMenu>();
        topics.loadPresetMenuByID("c1", "m6", asked);
        assertEquals("我的动态", asked.get().getmName());
    }

    @Test
    public void theCommunitysH5TemplateIsItsPortalPage() throws Exception {
        Outcome<String> info = new Outcome<String>();
        ServiceFactory.getH5TemplateService(ctx).getH5TemplateInfo(info);
        String templates = info.get();
        // templates is also the failure message, so a mismatch shows the whole answer.
        assertTrue(templates, templates.contains("/portal/page?communityID=c1&portalID=p1"));
    }

    @Test
    public void thePetAppMakesTheNewUsersRecordOnce() throws Exception {
        assertTrue(ProviderFactory.getWeiChongYiProvider(ctx).addNewPetInfo().isSuccess());
        // A second call for the same user is refused, so the record is made only once.
        assertFalse(ProviderFactory.getWeiChongYiProvider(ctx).addNewPetInfo().isSuccess());
    }

    /**
     * Builds a request for c1 that asks about topic m5 and group g1, both read up to the given
     * time.
     */
    private static MHomeUnReadObject unread(String time) {
        MHomeUnReadObject o = new MHomeUnReadObject();
        o.setCommunityID("c1");
        o.setTopicPreset(Arrays.asList(param("m5", time)));
        o.setGroup(Arrays.asList(param("g1", time)));
        return o;
    }

    private static MHomeUnReadParam param(String tagID, String time) {
        MHomeUnReadParam p = new MHomeUnReadParam();
        p.setTagID(tagID);
        p.setTime(time);
        return p;
    }
}
