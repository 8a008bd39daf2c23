/*
 * Runs three service paths for a signed-in device against the rule's server: the integral fetch
 * that fills MemberIntegralDao, the service-flow distribution check, and AdShowActivity recording
 * a visit for an ad it finds cached. setUp signs in as person 1001 before each test, so the DAO
 * lookups, the flow check and the visit record are all made for that person. Outcome carries each
 * asynchronous result back to the test, which waits on it before asserting.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.stub.server.SettingApi;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.AdShowActivity;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The member level table kept on the device, the start-up ad's visit record, and a notified service flow. */
@RunWith(RobolectricTestRunner.class)
public class LevelsAndAdTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Session.signIn(ctx, "zhangwei", "zw123456");
    }

    @Test
    public void memberLevelsAreKeptForTheSignedInPerson() throws Exception {
        Outcome<Void> done = new Outcome<Void>();
        // Waiting on done before opening the DAO makes sure the fetched levels are stored before
        // they are read.
        ServiceFactory.getIntegralService(ctx).getMemberIntegral("c1", done);
        done.await();
        assertEquals(null, done.error);
        MemberIntegralDao dao = new MemberIntegralDao(ctx);
        // 李娜 posted two feeds in the community, 张伟 one
        MMemberIntegral lina = dao.findMemberByPid("1001", "1002");
        assertEquals(20.0, lina.getScore(), 0);
        assertEquals(2, lina.getLevel());
        assertEquals(10.0, dao.findMemberByPid("1001", "1001").getScore(), 0);
    }

    @Test
    public void aServiceFlowNotifiedToThePersonIsStillTheirs() throws Exception {
        // Records a type-13 notification to 1001 in c1 from 1002 whose content names flow process
        // sf1. No notification names sf2, so the second query is the control.
        standIn.server.store().notify("1001", "c1", "1002", 13, null, "{\"userServiceFlowProcessID\":\"sf1\",\"content\":\"报修单\"}");
        Outcome<MReturnObject> notified = new Outcome<MReturnObject>(), other = new Outcome<MReturnObject>();
        ServiceFactory.getServiceFlowService(ctx).getDistribution("sf1", "c1", "", "", notified);
        ServiceFactory.getServiceFlowService(ctx).getDistribution("sf2", "c1", "", "", other);

        // Only the flow named in a notification to the signed-in person is reported as a success.
        assertTrue(notified.get().isSuccess());
        assertFalse(other.get().isSuccess());
    }

    @Test
    public void shownAdIsRecordedAsVisited() throws Exception {
        // what the splash screen keeps when it fetched the ad: the reply and its picture
        MAdModel ad = new MAdModel();
        ad.setAdID("ad1");
        ad.setEndDateTime("2099-01-01 00:00:00");
        MReturnData<MAdModel> reply = new MReturnData<MAdModel>();
        reply.setSuccess(true);
        reply.setContent(ad);
        // Stored as a serialised MReturnData reply with success true. The end time lies far ahead,
        // so the ad is still current when the screen reads it.
        CacheAppData.keep(ctx, "ad_native_cache", JSONUtil.toJSON(reply));
        // The picture's file name is built from the packageName string resource, under the open
        // folder's ad directory. mkdirs creates that directory so that FileOutputStream can open
        // the file.
        File image = new File(FilePathUtil.getOpenFolder() + "/ad/" + ctx.getString(R.string.packageName) + ".adImage.png");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        // Any decodable PNG will do, so an 8x8 bitmap is written at quality 100.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // setup takes the activity through create, start and resume. settle then lets its
        // background work finish before the store is read.
        Robolectric.buildActivity(AdShowActivity.class).setup();
        Session.settle();
        List<Map<String, Object>> visits = SettingApi.adVisits(standIn.server.store());
        // Exactly one visit, carrying the cached ad's ID and the person signed in by setUp.
        assertEquals(1, visits.size());
        assertEquals("ad1", visits.get(0).get("adID"));
        assertEquals("1001", visits.get(0).get("personID"));
    }
}
