/*
 * Follows an ACTION_SEND text from another app. The launch activity hands it to the community
 * picker, and picking a community opens a new feed with the text filled in. Before each test, a
 * Device is signed in with all screens closed, and it is stopped after. It starts the intent, and
 * settle returns the activity now in front.
 */
package com.cydetia.view.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.start.Device;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Text another app shares to this one, passed through the community picker into a new feed. */
@RunWith(RobolectricTestRunner.class)
public class SharedFromOtherAppsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.toLogin();
        device.signIn("zhangwei", "zw123456");
        device.closeAll();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void sharedTextGoesThroughTheCommunityPickerIntoANewFeed() throws Exception {
        device.start(new Intent(Intent.ACTION_SEND).setClass(Device.app(), SplashActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "季度总结 http://example.invalid/q2"));
        Activity picker = device.settle();
        assertTrue(String.valueOf(picker), picker instanceof MCommunityActivity);

        ListView communities = device.find(R.id.my_community_lv);
        for (int i = 0; i < communities.getAdapter().getCount(); i++) {
            // Items are compared to a name string, so the adapter's items must be the community
            // names; only a matching row is clicked.
            if ("示例企业社区".equals(communities.getAdapter().getItem(i))) {
                communities.performItemClick(communities.getAdapter().getView(i, null, communities), i, i);
            }
        }
        Activity feed = device.settle();

        assertTrue(String.valueOf(feed), feed instanceof NewActivity);
        assertEquals(8, feed.getIntent().getIntExtra("from", 0));
        // The shared text, link included, arrives unchanged in the feed's input box.
        assertEquals("季度总结 http://example.invalid/q2", ((EditText) feed.findViewById(R.id.weibo_et)).getText().toString());
    }
}
