/*
 * Exercises sharing with Robolectric. pick has ShareUtils start the share sheet, builds the sheet
 * from the recorded intent, and clicks a platform by its title. When the sheet finishes, pick
 * hands its result back to ShareUtils the way Android would. fromWeChat builds WeChat's replies as
 * real intents to the app's wxapi entry activities, so WXEntryActivity and WXPayEntryActivity run
 * as WeChat would launch them. Those activities find their listeners in static fields and in the
 * application's list, which must be filled before they are built.
 */
package com.cydetia.view.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.fjd.R;
import com.cydetia.view.fjd.wxapi.WXEntryActivity;
import com.cydetia.view.fjd.wxapi.WXPayEntryActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.share.platform.WXShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.cydetia.view.pay.util.IWXPayListener;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareActivity;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet and sharing to each platform, as a feed page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void signIn() throws Exception {
        // Every test starts signed in through AppsRun before any page is built.
        AppsRun.signIn(RuntimeEnvironment.getApplication(), "zhangwei", "zw123456");
    }

    /** Picks the platform titled title on the sheet and hands the sheet's answer back to ShareUtils. */
    private static ShareUtils pick(final Activity page, String title) {
        ShareUtils shareUtils = sharer(page);
        // The delegate starts the sheet from page, so page's shadow records the sheet intent read
        // next.
        shareUtils.showShare(new StartActivityForResultDelegate() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                page.startActivityForResult(intent, requestCode);
            }
        }, null);
        Intent sheetIntent = shadowOf(page).getNextStartedActivity();
        // setup() runs the sheet through resume, so its platform row is filled before it is
        // searched.
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, sheetIntent).setup().get();
        LinearLayout platforms = (LinearLayout) sheet.findViewById(R.id.platform_ll);
        for (int i = 0; i < platforms.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) platforms.getChildAt(i);
            // Every child whose title equals title is clicked; the loop does not stop at the first
            // match.
            if (title.equals(((TextView) item.findViewById(R.id.adapter_shareitem_tv)).getText().toString())) {
                item.performClick();
            }
        }
        // A finishing sheet has accepted a platform. A sheet left open, as when the app is not
        // installed, returns nothing, and ShareUtils is not called.
        if (sheet.isFinishing()) {
            // Passes back the result code and intent the sheet set, under REQUEST_SHARE, as
            // Android returns a result to the page that started it.
            shareUtils.onActivityResult(ShareUtils.REQUEST_SHARE, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        }
        return shareUtils;
    }

    /** A feed page's ShareUtils, giving the feed's message for the platform picked. */
    private static ShareUtils sharer(Activity page) {
        ShareUtils shareUtils = new ShareUtils(page);
        shareUtils.setShareListenr(new ShareUtils.IShare() {
            @Override
            public void getShareMessage(ShareUtils utils, int platform) {
                ShareMessage message = new ShareMessage();
                message.setTitle("新办公区下周一启用");
                message.setDescription("示例企业社区");
                message.setUrl("http://example.invalid/f1");
                utils.shareMessage(null, message);
            }

            // Only native-page sharing is exercised, so the web and result callbacks do nothing.
            @Override
            public void getShareMessageForWeb(ShareUtils utils, int platform, com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam p) {
            }

            @Override
            public void shareOperate(int result) {
            }
        });
        return shareUtils;
    }

    @Test
    public void smsShareOpensTheMessageAppAndUninstalledAppsSaySo() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        pick(page, "短信");
        // Picking 短信 (SMS) makes page start the message app, so page's shadow holds that intent.
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertTrue(sms.getDataString().startsWith("smsto:"));
        assertTrue(sms.getStringExtra("sms_body").contains("http://example.invalid/f1"));

        // no WeChat on this device: the sheet stays open and says so
        pick(page, "微信");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信"));
    }

    @Test
    public void paymentIsNotTakenWithoutWeChatsAnswer() throws Exception {
        final List<String> results = new ArrayList<String>();
        // The entry activity reads this static field, so it must be set before the activities
        // below are built.
        WXPayEntryActivity.wxPayListener = new IWXPayListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onCancle() {
                results.add("cancel");
            }

            @Override
            public void onFail(String msg) {
                results.add("fail");
            }
        };
        // An intent with none of WeChat's extras reaches no listener method.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        assertEquals(0, results.size());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(".wxapi.WXPayEntryActivity", paid)).setup();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(".wxapi.WXPayEntryActivity", cancelled)).setup();
        // Each answer calls one method, in build order: ERR_OK gives onSuccess and ERR_USER_CANCEL
        // gives onCancle.
        assertEquals(Arrays.asList("success", "cancel"), results);
    }

    /** WeChat's answer as WeChat sends it to the app's exported <package>.wxapi entry. */
    private static Intent fromWeChat(String entry, BaseResp resp) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The target is the app's package name plus entry, which is why entry starts with a dot.
        ComponentName target = new ComponentName(app, app.getPackageName() + entry);
        // Another app can only start an exported activity, so an entry left unexported fails here.
        assertTrue(app.getPackageManager().getActivityInfo(target, 0).exported);
        Bundle answer = new Bundle();
        // resp writes its fields into the bundle, which become the extras the entry activity reads
        // back.
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + Configuration.getWeChat(app);
        int version = 0x28000000;
        // The checksum extra is what the SDK's a.b.a returns for this content, version and
        // package. The three values passed to it must match the extras beside it.
        return new Intent().setComponent(target).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"));
    }

    @Test
    public void weChatsAnswersReachTheWaitingLoginAndShare() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // WXEntryActivity reads this application-wide list of listeners waiting for WeChat's
        // answer.
        List<IWXBindListener> waiting = ((GlobalApplication) RuntimeEnvironment.getApplication()).getWxListeners();
        waiting.add(new IWXBindListener() {  // as the login screen waits after its SendAuth request
            @Override
            public void onBinded(String code) {
                heard.add("code " + code);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(".wxapi.WXEntryActivity", auth)).setup().get();
        // ERR_OK with a code reaches onBinded with that code; onCancel is not called.
        assertEquals(Arrays.asList("code wx-code-1"), heard);
        // The entry empties the list after answering, so a later answer finds no earlier listener.
        assertTrue(waiting.isEmpty());
        assertTrue(entry.isFinishing());

        // the sheet answers WeChat (as where it is installed): the share keeps its listener for WeChat's
        // answer (here the request itself is refused: no WeChat on this device)
        sharer(Robolectric.buildActivity(Activity.class).setup().get())
                .onActivityResult(ShareUtils.REQUEST_SHARE, 1, new Intent().putExtra("platform", 1));
        // WXEntryActivity finds the share to answer through this static field.
        assertNotNull(WXShare.shareListener);
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(".wxapi.WXEntryActivity", sent)).setup();
        // 分享成功 (shared) is the toast for ERR_OK on a SendMessageToWX answer.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
