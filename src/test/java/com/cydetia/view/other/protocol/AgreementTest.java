package com.cydetia.view.other.protocol;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cydetia.start.Device;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen's agreements, as the synch handed them: each opens its page, and login waits for the tick. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void loginWaitsForTheAgreementsWhoseNamesOpenTheirPages() throws Exception {
        Activity login = device.toLogin();
        assertFalse(login.findViewById(R.id.login).isEnabled());
        TextView names = login.findViewById(R.id.login_protocol_tv);
        assertTrue(names.getText().toString().contains("《隐私政策》"));

        Spanned text = (Spanned) names.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(names);
        Activity page = device.settle();
        assertTrue(page instanceof WebActivity);
        assertEquals("隐私政策", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("web_url"), page.getIntent().getStringExtra("web_url").contains("id=ag2"));
        page.finish();
        device.settle();

        device.click(login.findViewById(R.id.login_protocol_rl));
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }
}
