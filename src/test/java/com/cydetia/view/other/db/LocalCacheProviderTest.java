package com.cydetia.view.other.db;

import android.app.Application;
import android.content.Context;

import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl;
import com.cydetia.view.step.pojo.StepData;
import com.cydetia.view.step.utils.StepDBProviderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

        FeedSearchModel old = provider.getSearchHistoryByContent("p1", "c1", "党建");
        provider.updateSearchCountAndTime(old.get_id(), old.getCount() + 1, "2");
        List<FeedSearchModel> history = provider.getSearchHistory("p1", "c1");
        assertEquals(1, history.size());
        assertEquals(Integer.valueOf(2), history.get(0).getCount());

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

        StepData key = new StepData();
        key.setCreateTime("2024-06-01");
        StepData stored = provider.find(key).get(0);
        assertNotNull(stored.getStepID());
        stored.setStepNumber("25");
        assertTrue(provider.update(stored));
        assertEquals("25", provider.find(key).get(0).getStepNumber());

        assertTrue(provider.deleteByPK(stored));
        assertTrue(provider.find(key).isEmpty());
    }
}
