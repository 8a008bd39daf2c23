/*
 * Runs the login screen on a Device that starts from scratch and must land on LoginActivity, which
 * setUp checks, adding the visible texts to the failure message. The tests sign in by password and
 * by SMS code after a picture code, and follow the WeChat, scan, register and forgot-password
 * buttons. signIn, tap and click return the activity on top afterwards, and the tests assert on
 * that activity. The results of login are read back from DJCacheUtil and CacheAppData.
 */
package com.cydetia.view.login.ui;

import android.app.Activity;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.start.Device;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The login screen as the launcher reaches it on a first run, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Device device;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        login = device.toLogin();
        assertTrue(String.valueOf(login) + device.texts(), login instanceof LoginActivity);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndWrongPasswordThenOpensTheMainScreen() throws Exception {
        // An empty password keeps the login screen up and shows the not-null toast.
        assertTrue(device.signIn("zhangwei", "") instanceof LoginActivity);
        assertEquals(login.getString(R.string.login_not_null), Device.toast());

        assertTrue(device.signIn("zhangwei", "wrong") instanceof LoginActivity);
        // A wrong password shows the server's message as a toast and leaves no token behind.
        assertEquals("用户名或密码错误", Device.toast());
        assertTrue(StringUtil.isEmpty(DJCacheUtil.readToken()));

        Activity main = device.signIn("zhangwei", "zw123456");
        assertTrue(main instanceof MainActivity);
        assertEquals("1001", DJCacheUtil.readPersonID());
        assertEquals("c1", DJCacheUtil.readCommunityID());
        // The name typed at login is stored under the Username key.
        assertEquals("zhangwei", CacheAppData.read(main, "Username"));
    }

    @Test
    public void signingInAgainAfterLoggingOutReachesTheMainScreen() throws Exception {
        device.signIn("zhangwei", "zw123456");
        // Logging out goes through the tabs and settings. Once the confirm dialog is submitted,
        // the login screen is on top again.
        device.tap("我的");
        device.tap("设置");
        device.tap("退出登录");
        assertTrue(device.tap("提交") instanceof LoginActivity);
        Activity again = device.signIn("zhangwei", "zw123456");
        assertTrue(String.valueOf(again) + device.texts(), again instanceof MainActivity);
    }

    @Test
    public void smsCodeLoginAsksThePictureCodeThenLogsInWithTheTextedCode() throws Exception {
        String phone = "13800000002";
        // The switch icon changes the form to phone-and-code login, and tapping the code view asks
        // for a picture code first.
        device.click(device.find(R.id.login_switch_iv));
        device.type(R.id.user_name, phone);
        device.click(device.find(R.id.vcode_view));
        assertTrue(device.texts().contains(login.getString(R.string.please_input_VCode)));

        String picture = null;
        // The picture code shows up in the server store only after a while. The store is polled up
        // to 200 times, 20 ms apart, for about four seconds in all.
        for (int i = 0; i < 200 && picture == null; i++) {
            Thread.sleep(20);
            picture = device.server.store().pictureCode(phone);
        }
        device.type(R.id.dialog_message, picture);
        device.click(device.find(R.id.button_pos));
        // Confirming the picture code makes the server issue the SMS code, which is read straight
        // from the store.
        String sms = device.server.store().smsCode(phone);
        assertNotNull(sms);

        device.type(R.id.user_password, sms);
        device.click(device.find(R.id.login_protocol_rl));
        Activity main = device.click(device.find(R.id.login));
        assertTrue(main instanceof MainActivity);
        // The phone number signs in as person 1002 and is kept as the stored user name.
        assertEquals("1002", DJCacheUtil.readPersonID());
        assertEquals(phone, CacheAppData.read(main, "Username"));
    }

    @Test
    public void weChatLoginOnADeviceWithoutWeChatSaysSo() throws Exception {
        // Without WeChat on the device, the login screen stays and shows the unsupported toast.
        assertTrue(device.click(device.find(R.id.wx_login)) instanceof LoginActivity);
        assertEquals(login.getString(R.string.login_nonsupport_wechat), Device.toast());
    }

    @Test
    public void scanLoginOpensTheScanner() throws Exception {
        assertTrue(device.click(device.find(R.id.scan_submit)) instanceof QrcodeScanActivity);
    }

    @Test
    public void registerOpensItsWebPageAndForgotPasswordTheBrowser() throws Exception {
        Activity web = device.click(device.find(R.id.register));
        assertTrue(String.valueOf(web) + device.texts(), web instanceof WebActivity);
        // Register opens WebActivity with a web_url ending in /web/account/register. Finishing it
        // returns to the login screen for the next tap.
        assertTrue(web.getIntent().getStringExtra("web_url"), web.getIntent().getStringExtra("web_url").endsWith("/web/account/register"));
        web.finish();

        device.click(device.find(R.id.forget));
        // Forgot password leaves the app. The last intent recorded in device.elsewhere must be a
        // VIEW intent to the forget page with from=app.
        android.content.Intent browser = device.elsewhere.get(device.elsewhere.size() - 1);
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/web/account/password/forget?from=app"));
    }
}
