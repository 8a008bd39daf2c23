package com.cydetia.view.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page and the pages it opens, as a signed-in user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Session.signIn(ctx, "zhangwei", "zw123456");
    }

    /** Taps a view of the page (top bar included). */
    static void tap(Activity page, int id) {
        page.getWindow().getDecorView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the current page and builds the page it starts. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> page) {
        tap(from, rowId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheServiceAgreement() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AboutActivity about = open(settings, R.id.about_rl, AboutActivity.class);

        assertEquals(about.getString(R.string.app_name) + PhoneUtil.getCurrentVersion(about),
                ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        about.findViewById(R.id.tv_agreement).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://" + standIn.server.address() + "/web/about/agreement", web.getStringExtra("web_url"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void chosenLanguageLastsAfterTheRestart() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LanguageSwitchActivity language = open(settings, R.id.rl_language_switch, LanguageSwitchActivity.class);
        language.findViewById(R.id.rl_en).performClick();
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_en).getVisibility());
        tap(language, R.id.topbar_right);

        assertEquals("en_US", CacheAppData.read(ctx, "language"));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // a page opened after the restart keeps English, however often it reads its resources
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.getResources();
        assertEquals(Locale.ENGLISH.getLanguage(), again.getResources().getConfiguration().locale.getLanguage());
    }
}
