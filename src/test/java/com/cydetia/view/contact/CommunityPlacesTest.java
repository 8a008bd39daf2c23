/*
 * Tests browsing communities by place and by search after the store's company is switched to
 * location mode and a fixture account logs in. The chooser then shows city tags. A city with
 * sub-areas opens an area screen whose entries lead to each area's communities, while a city
 * without sub-areas opens the community list directly. Each step reads the intent the previous
 * screen started and starts that screen with Social.start. BeijingGeocoder replaces the geocoder
 * only in the test that sets a last known location.
 */
package com.cydetia.view.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.test.StandIn;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.CommunityOurCategoryActivity;
import com.cydetia.view.contact.ui.CommunitySearchActivity;
import com.cydetia.view.contact.view.TagListView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.widget.TagButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.next;
import static com.cydetia.view.contact.Social.rows;
import static com.cydetia.view.contact.Social.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Communities by city (chooser in location mode, locating, sub-areas, lists by place) and search. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPlacesTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Location mode is set before the login, so everything loaded after it sees the location
        // categories.
        standIn.server.store().company.communityCategory = "location";
        Social.signIn(ctx, "wangqiang", "wq123456");
    }

    /**
     * Flattens every text of every row, so a check finds a name wherever it sits in a row.
     */
    private static List<String> listed(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) texts.addAll(texts(row));
        return texts;
    }

    private CommunityCategoryActivity chooser() throws Exception {
        final CommunityCategoryActivity chooser = Social.start(CommunityCategoryActivity.class,
                new Intent().putExtra("category", 1));
        final TagListView tags = chooser.findViewById(R.id.tagview);
        // The tag view must hold two children; child 1 is the city tag that
        // cityWithoutSubAreasListsItsCommunities clicks.
        waitFor(() -> tags.getChildCount() == 2);
        return chooser;
    }

    /** The device's geocoder: every place is in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Replaces getFromLocation so that any coordinates give one address whose locality is
         * Beijing; maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            List<Address> found = new ArrayList<Address>();
            found.add(address);
            return found;
        }
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void locatedCityOpensItsSubAreasAndThenTheirCommunities() throws Exception {
        // The permission, an enabled network provider and a last known location together give the
        // chooser a location to read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        final CommunityCategoryActivity chooser = chooser();
        final TagButton current = chooser.findViewById(R.id.tv_current_view);
        // The current-location tag's left text becomes the geocoder's locality once locating is
        // done.
        waitFor(() -> "北京市".equals(current.getLeftText().getText().toString()));
        current.performClick();

        Intent city = next(chooser);
        assertEquals(CommunityOurCategoryActivity.class.getName(), city.getComponent().getClassName());
        // The located city reaches the area screen as location l1.
        assertEquals("l1", city.getStringExtra("locationID"));
        CommunityOurCategoryActivity areas = Social.start(CommunityOurCategoryActivity.class, city);
        ListView grid = areas.findViewById(R.id.category_lv);
        assertTrue(listed(grid).containsAll(java.util.Arrays.asList("海淀区", "朝阳区")));

        // Clicking the first row's left cell opens area l11, and the intent also carries its city,
        // l1.
        rows(grid).get(0).findViewById(R.id.tv_category_left).performClick();
        Intent area = next(areas);
        assertEquals("l11", area.getStringExtra("locationID"));
        assertEquals("l1", area.getStringExtra("cityID"));
        final AddCommunityActivity list = Social.start(AddCommunityActivity.class, area);
        final ListView communities = list.findViewById(R.id.lv_community);
        // The list counts as loaded only once its adapter holds more than one entry.
        waitFor(() -> communities.getAdapter().getCount() > 1);
        assertTrue(listed(communities).contains("示例企业社区"));
        // Only the communities of the chosen area are listed.
        assertTrue(!listed(communities).contains("党员之家"));
    }

    @Test
    public void cityWithoutSubAreasListsItsCommunities() throws Exception {
        CommunityCategoryActivity chooser = chooser();
        TagListView tags = chooser.findViewById(R.id.tagview);
        // Child 1 of the tag view is the Shanghai tag.
        assertEquals("上海", ((TagButton) tags.getChildAt(1)).getLeftText().getText().toString());
        tags.getChildAt(1).performClick();

        Intent city = next(chooser);
        // A city without sub-areas goes straight to AddCommunityActivity, passing cityID l2
        // instead of a locationID.
        assertEquals(AddCommunityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("l2", city.getStringExtra("cityID"));
        final AddCommunityActivity list = Social.start(AddCommunityActivity.class, city);
        final ListView communities = list.findViewById(R.id.lv_community);
        waitFor(() -> communities.getAdapter().getCount() > 1);
        assertEquals(java.util.Arrays.asList("党员之家"), names(communities));
    }

    /** The community names a list shows. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (View row : rows(list)) {
            View name = row.findViewById(R.id.community_name);
            // Rows without a community_name view are skipped, so only community names are
            // collected.
            if (name != null) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    @Test
    public void searchListsTheCommunitiesNamedLikeTheKey() throws Exception {
        final CommunitySearchActivity search = Social.start(CommunitySearchActivity.class, new Intent().putExtra("category", 1));
        EditText key = search.findViewById(R.id.search_et);
        // The IME search action starts the search, with no button pressed.
        key.setText("党员");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = search.findViewById(R.id.search_lv);
        waitFor(() -> results.getAdapter().getCount() > 1);
        // Only the community whose name contains the key is returned.
        assertEquals(java.util.Arrays.asList("党员之家"), names(results));
    }
}
