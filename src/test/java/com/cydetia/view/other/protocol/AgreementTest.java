/*
 * Runs the app through the Device harness to check the login screen's agreement links and the
 * portal agreement flow. The first test opens one of the clickable spans in the agreement text,
 * comes back, then ticks the agreement row so login is enabled. The second test adds an agreement
 * to the portal in the server's store and signs in. It asks ProtocolUtil for the portal's
 * agreements as the portal home would, then taps the accept button so the store records a consent.
 * Each test gets a fresh Device and stops it afterwards.
 */
package com.cydetia.view.other.protocol;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cydetia.start.Device;
import com.cydetia.stub.server.Store;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login screen's agreements, as the synch handed them: each opens its page, and login waits
 * for the tick; a portal's own agreements are asked for over its home.
 */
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
        // The login button starts disabled and is only checked again after the agreement row is
        // clicked.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        TextView names = login.findViewById(R.id.login_protocol_tv);
        assertTrue(names.getText().toString().contains("《隐私政策》"));

        Spanned text = (Spanned) names.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Index 1 is the second agreement link, whose page carries id ag2 in the URL checked
        // below.
        links[1].onClick(names);
        Activity page = device.settle();
        assertTrue(page instanceof WebActivity);
        assertEquals("隐私政策", page.getIntent().getStringExtra("title"));
        // The URL doubles as the assertion message, so a failure shows what was opened.
        assertTrue(page.getIntent().getStringExtra("web_url"), page.getIntent().getStringExtra("web_url").contains("id=ag2"));
        page.finish();
        // Finishing the page and settling returns to the login screen before its agreement row is
        // clicked.
        device.settle();

        device.click(login.findViewById(R.id.login_protocol_rl));
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void thePortalsOwnAgreementIsAskedForOnItsHomeAndTheAnswerReported() throws Exception {
        Store.Portal portal = device.server.store().portal("p1");
        Map<String, Object> rules = new HashMap<String, Object>();
        rules.put("id", "pa1");
        rules.put("agreementName", "社区公约");
        rules.put("agreementType", "3");
        rules.put("version", "1");
        // Added before sign-in, so the agreement is already in the store when the app asks for it.
        portal.agreements.add(rules);
        device.toLogin();
        Activity main = device.signIn("zhangwei", "zw123456");
        // what the portal's home load does outside the DangJian build (dangjian_switch "N")
        ProtocolUtil.getAndCachePortalProtocol(main, new ParamObject().setCompanyID(DJCacheUtil.readCommunityID())
                .setPortalID("p1").setCompanyInfoID("10000").setPersonID(DJCacheUtil.readPersonID()));
        device.settle();
        // The on-screen texts are joined and searched for the agreement name. The list itself is
        // the failure message.
        assertTrue(device.texts().toString(), String.join("", device.texts()).contains("《社区公约》"));

        device.tap("同意");
        // Tapping accept sends exactly one consent to the server, carrying the signed-in person's
        // id and status 1.
        assertEquals(1, portal.consents.size());
        assertEquals("1001", portal.consents.get(0).get("personID"));
        assertEquals("1", portal.consents.get(0).get("status"));
    }
}
