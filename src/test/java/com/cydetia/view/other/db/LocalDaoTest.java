/*
 * Drives the SQL DAOs for the send queue, the community list and topic presets on a Robolectric
 * application context. Every row is keyed by a user id and a community id. Each test inserts rows,
 * reads them back through the DAO's own finders and then removes or replaces them, so the calls
 * must share the same ids to see each other's rows. The topic preset test depends on its call
 * order: a second insert with a longer list, a flag update, then a third insert whose return value
 * lists the presets that dropped out.
 */
package com.cydetia.view.other.db;

import android.app.Application;
import android.content.Context;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Round trips through the SQL DAOs over BaseDBDao, on the schema of assets/database.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDaoTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The send queue lists a queued feed, marks it failed and drops it. */
    @Test
    public void sendQueue() {
        UploadDao dao = new UploadDao(ctx);
        UploadBean bean = new UploadBean();
        bean.communityID = "c1";
        bean.messageID = "m1";
        bean.messageType = "0";
        bean.messageTime = "100";
        bean.messageJson = "{}";
        // The last argument is the initial message status, 1 here.
        dao.insertToUpload("p1", bean, 1);
        assertEquals(1, dao.findAllUploadFeedByUid("p1", "c1").size());

        // Moves the status to 2. The final argument, 9, is not checked by the read that follows.
        dao.updateToUpload("p1", bean, 2, 9);
        assertEquals(2, dao.findUploadById("p1", "c1", "m1").messageStatus);

        // deleteOneUpload takes the message id before the community id, the reverse of
        // findUploadById.
        dao.deleteOneUpload("p1", "m1", "c1");
        assertEquals(0, dao.findUploadCountByUid("p1", "c1"));
    }

    /** A user's communities are replaced as a list and removed one by one. */
    @Test
    public void communities() {
        CommunityDao dao = new CommunityDao(ctx);
        MCommunity community = new MCommunity();
        community.setcID("c1");
        community.setcName("第一支部");
        community.setStatus(1);
        community.setInvite(0);
        assertTrue(dao.insertToCommunity("p1", Arrays.asList(community)));
        assertEquals("第一支部", dao.findCommunityByCommunityID("p1", "c1").getcName());

        dao.deleteCommunityByID("p1", "c1");
        assertNull(dao.findCommunityByCommunityID("p1", "c1"));
    }

    /** Refreshed presets keep their stored "new" flag, added ones are flagged, dropped ones returned. */
    @Test
    public void topicPresetsKeepTheirNewFlag() {
        TopicPresetDao dao = new TopicPresetDao(ctx);
        dao.insertIntoTopicPresets("p1", "c1", Arrays.asList(preset("t1")));
        dao.insertIntoTopicPresets("p1", "c1", Arrays.asList(preset("t1"), preset("t2")));
        // After the second insert, t1 was already stored and reads isNew 0, while the added t2
        // reads 1. Index 0 is t1 and index 1 is t2.
        List<TopicPreset> stored = dao.getTopicPresets("p1", "c1");
        assertEquals(Integer.valueOf(0), stored.get(0).getIsNew());
        assertEquals(Integer.valueOf(1), stored.get(1).getIsNew());
        // The range set on each preset comes back non-null, so it is stored with the row.
        assertNotNull(stored.get(1).getRange());

        // Clears t2's new flag. The returned 1 is the number of rows changed.
        assertEquals(1, dao.updateByAppID("p1", "c1", "t2", 0));
        // Refreshing with only t2 removes t1, and the call returns the removed presets so the
        // caller can act on them.
        List<TopicPreset> removed = dao.insertIntoTopicPresets("p1", "c1", Arrays.asList(preset("t2")));
        assertEquals("t1", removed.get(0).gettID());
        // t2, now the only stored preset, keeps the 0 written by updateByAppID instead of being
        // flagged again.
        assertEquals(Integer.valueOf(0), dao.getTopicPresets("p1", "c1").get(0).getIsNew());
    }

    private static TopicPreset preset(String tID) {
        TopicPreset preset = new TopicPreset();
        preset.settID(tID);
        preset.settName("模板" + tID);
        // Seq is 1 for t1 and 2 for any other id, so the two presets in each list always have
        // distinct seq values.
        preset.setSeq(tID.equals("t1") ? 1 : 2);
        preset.setRange(new MFeedRange());
        return preset;
    }
}
