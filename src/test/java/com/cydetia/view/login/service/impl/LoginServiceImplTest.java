/*
 * Calls LoginServiceImpl and WXLoginServiceImpl directly, each with a StandIn.Outcome as its
 * callback. Each test then checks what the call returned and what it left in DJCacheUtil and
 * PersonCardKeeper. setUp runs Session.synch before each test. Only the form test logs in first,
 * through Session.login, before asking for the form.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Password login and the community's information form through LoginServiceImpl against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceImplTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Session.synch(ctx);
    }

    @Test
    public void loginKeepsTheTokenAndThePersonCard() throws Exception {
        Outcome<MPersonCard> login = new Outcome<MPersonCard>();
        new LoginServiceImpl(ctx).login("zhangwei", "zw123456", null, login);
        // The card returned through the Outcome must name person 1001 in c1, and the same person
        // ID and name must have been kept locally.
        MPersonCard card = login.get();

        assertEquals("1001", card.getpID());
        assertEquals("c1", card.getcID());
        assertEquals("1001", DJCacheUtil.readPersonID());
        assertEquals("张伟", PersonCardKeeper.read(ctx).getpName());
        // the kept token is the one the stand-in issued: the person card comes back with it
        assertEquals("1001", new PersonProviderHttpImpl(ctx).current(DJCacheUtil.readToken()).getpID());
    }

    @Test
    public void wrongPasswordIsTheLoginErrorAndKeepsNoToken() throws Exception {
        Outcome<MPersonCard> login = new Outcome<MPersonCard>();
        new LoginServiceImpl(ctx).login("zhangwei", "zw000000", null, login);
        // await waits for the callback without taking a result, and the failure is then read from
        // the Outcome's error field.
        login.await();

        // A wrong password is reported as ErrorCode e9000 and leaves no token in the cache.
        assertEquals(ErrorCode.e9000.code(), login.error.getErrorCode());
        assertNull(DJCacheUtil.readToken());
    }

    @Test
    public void informationFormIsTheCommunitysCollectingForm() throws Exception {
        // The form ID is set on community c1 in the server's store, and informationForm must
        // return that same ID as its content.
        standIn.server.store().community("c1").colInfoFormID = "fm1";
        Session.login(ctx, "zhangwei", "zw123456");
        Outcome<MReturnData> form = new Outcome<MReturnData>();
        new LoginServiceImpl(ctx).informationForm("c1", form);
        assertEquals("fm1", form.get().getContent());
    }

    @Test
    public void aWeChatCodeNoWeChatServiceExchangedLogsNobodyIn() throws Exception {
        Outcome<MReturnWXUser<WXUserInfo>> login = new Outcome<MReturnWXUser<WXUserInfo>>();
        // This code is not exchanged by any WeChat service, so the result must report failure with
        // null content.
        new WXLoginServiceImpl(ctx).getWXLoginInfo("071abcDEF", login);

        assertFalse(login.get().isSuccess());
        assertNull(login.result.getContent());
    }
}
