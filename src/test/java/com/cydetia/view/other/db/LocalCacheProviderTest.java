/*
 * Writes rows through several entity providers on a Robolectric application context and reads them
 * back. The checks cover lookup keys, updates and deletes. Each test builds its own provider from
 * the context captured in setUp and empties its table at the end by deleting what it inserted. The
 * feed search test feeds one lookup's id and count into the update. The step test finds a row by
 * its create time and updates it by the id the save assigned. The two group tests key their rows
 * by community id.
 */
package com.cydetia.view.other.db;

import android.app.Application;
import android.content.Context;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.app.provider.impl.PortalAllGroupDBProviderImpl;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl;
import com.cydetia.view.feed.provider.impl.RankGroupProviderImpl;
import com.cydetia.view.step.pojo.StepData;
import com.cydetia.view.step.utils.StepDBProviderImpl;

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
import static org.junit.Assert.assertTrue;

/**
 * Round trips through the entity providers built on BaseDaoProvider, on the schema of
 * assets/database.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalCacheProviderTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** A repeated feed search bumps the count of its history row instead of adding one. */
    @Test
    public void feedSearchHistory() {
        FeedSearchProviderImpl provider = new FeedSearchProviderImpl(ctx);
        FeedSearchModel model = new FeedSearchModel();
        model.setUid("p1");
        model.setCommunityID("c1");
        model.setSearchText("党建");
        model.setCount(1);
        model.setLastQueryTime("1");
        provider.insertOneSearchRecord(model);

        // Fetches the row back by user, community and text to get the generated _id and the stored
        // count. The update then writes a count of 1 + 1 = 2 and the new time.
        FeedSearchModel old = provider.getSearchHistoryByContent("p1", "c1", "党建");
        provider.updateSearchCountAndTime(old.get_id(), old.getCount() + 1, "2");
        List<FeedSearchModel> history = provider.getSearchHistory("p1", "c1");
        // Still one row after the update, so a repeated search changes the existing record instead
        // of adding a second one.
        assertEquals(1, history.size());
        assertEquals(Integer.valueOf(2), history.get(0).getCount());

        // delOneHistory takes the id as a string, hence String.valueOf on the numeric _id.
        provider.delOneHistory(String.valueOf(history.get(0).get_id()));
        assertTrue(provider.getSearchHistory("p1", "c1").isEmpty());
    }

    /** StepService keeps one row a day: found by date, updated by its id, deleted with it. */
    @Test
    public void stepOfTheDay() {
        StepDBProviderImpl provider = new StepDBProviderImpl(ctx);
        StepData day = new StepData();
        day.setCreateTime("2024-06-01");
        day.setStepNumber("10");
        assertTrue(provider.save(day));

        // A StepData with only the create time set serves as the query, and find returns the
        // stored row that matches it.
        StepData key = new StepData();
        key.setCreateTime("2024-06-01");
        StepData stored = provider.find(key).get(0);
        // save leaves the id to the database. It is only known after reading the row back, and
        // both update and deleteByPK need it.
        assertNotNull(stored.getStepID());
        stored.setStepNumber("25");
        assertTrue(provider.update(stored));
        assertEquals("25", provider.find(key).get(0).getStepNumber());

        assertTrue(provider.deleteByPK(stored));
        assertTrue(provider.find(key).isEmpty());
    }

    /** The plaza group ranking comes back from the cache in its order and with its group IDs. */
    @Test
    public void rankGroupCache() {
        RankGroupProviderImpl provider = new RankGroupProviderImpl(ctx);
        MGroupMini first = new MGroupMini();
        first.setgID("g1");
        first.setDesc("活跃");
        first.setPersonNum(3);
        first.setFeedNum(5);
        MGroupMini second = new MGroupMini();
        second.setgID("g2");
        second.setPersonNum(1);
        second.setFeedNum(0);
        // The same null first argument is passed to insertGroups, getGroups and deleteGroups, so
        // in this test the rows are reached by community id alone.
        provider.insertGroups(null, "c1", Arrays.asList(first, second));

        List<MGroupMini> groups = provider.getGroups(null, "c1");
        // getGroups returns the rows in the order of the list given to insertGroups, with g1 first
        // and g2 second.
        assertEquals("g1", groups.get(0).getgID());
        assertEquals("活跃", groups.get(0).getDesc());
        assertEquals("g2", groups.get(1).getgID());

        provider.deleteGroups(null, "c1");
        assertTrue(provider.getGroups(null, "c1").isEmpty());
    }

    /** The portal's cached groups are replaced per community and a group can be marked as applied. */
    @Test
    public void portalAllGroups() {
        PortalAllGroupDBProviderImpl provider = new PortalAllGroupDBProviderImpl(ctx);
        MGroup key = new MGroup();
        key.setcID("c1");
        MGroup group = new MGroup();
        group.setcID("c1");
        group.setgID("g1");
        group.setDesc("党员之家");
        group.setJoinType(26);
        // The key has only cID set and chooses which community's cached groups saveGroup replaces.
        provider.saveGroup(key, Arrays.asList(group));

        // updateGroup finds the row by community and group id and writes 1008 as its user status.
        // The description assertion below shows that the other columns keep their saved values.
        assertTrue(provider.updateGroup("c1", "g1", 1008));
        MGroup stored = provider.list(key).get(0);
        assertEquals(Integer.valueOf(1008), stored.getUserStatus());
        assertEquals("党员之家", stored.getDesc());

        // Saving an empty list for the same community clears its rows, so saveGroup replaces
        // rather than merges.
        provider.saveGroup(key, Arrays.<MGroup>asList());
        assertTrue(provider.list(key).isEmpty());
    }
}
