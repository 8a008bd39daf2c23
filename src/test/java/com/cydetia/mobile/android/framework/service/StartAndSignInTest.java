/*
 * End-to-end Robolectric tests of the app's start and sign-in, run against the server that the
 * StandIn rule supplies for each test. signIn runs the basic synch to completion and then the
 * password login, waiting for each through an Outcome. The tests then check the hosts and
 * agreement info the synch cached, the kept token and the notification poll. They also cover a
 * rejected password, and a token aged past expiry by moving the server store's clock until a
 * refresh restores access.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.feed.provider.impl.NotificationProviderHttpImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The start's synch, the password sign-in and the unread poll, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartAndSignInTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    private AccessToken signIn(String user, String password) throws InterruptedException {
        Outcome<MBasicTransInfo> synch = new Outcome<MBasicTransInfo>();
        BaseServiceFactory.getSynchService(ctx).basic(synch);
        // The synch must finish before the login starts, as it does when the app starts.
        synch.get();
        Outcome<AccessToken> login = new Outcome<AccessToken>();
        BaseServiceFactory.getOauthService(ctx).oauth(user, password, login);
        return login.get();
    }

    @Test
    public void startSignInAndPollReachTheSynchedHosts() throws Exception {
        AccessToken token = signIn("zhangwei", "zw123456");

        String base = "http://" + standIn.server.address();
        assertEquals(base + "/mobile", CacheAppData.read(ctx, "mobile.host"));
        assertEquals(base + "/", BaseConfiguration.getAuthHost(ctx));
        assertTrue(CacheAppData.read(ctx, "agreement.info").contains("\"agreementName\""));
        assertEquals(token.getAccess_token(), AccessTokenKeeper.read().getAccess_token());
        assertTrue(AccessTokenKeeper.check(ctx));

        NotificationProvider poll = new NotificationProviderHttpImpl(ctx);
        // The first poll returns two notifications, led by feed "f1"; the second must come back
        // empty, so the same notifications are never handed out twice.
        MNotificationAll first = poll.getAllNotifications(null);
        assertEquals(2, first.getNotifications().size());
        assertEquals("f1", first.getNotifications().get(0).getFeed().getFeedID());
        assertTrue(poll.getAllNotifications(null).getNotifications().isEmpty());
    }

    @Test
    public void wrongPasswordKeepsNoToken() throws Exception {
        Outcome<AccessToken> login = new Outcome<AccessToken>();
        BaseServiceFactory.getOauthService(ctx).oauth("zhangwei", "wrong", login);
        // Uses await instead of get because the login is expected to fail; its error is read from
        // login.error.
        login.await();

        assertEquals(400, login.error.getResponseCode());
        // read() still returns a token object, but with no access token in it.
        assertNull(AccessTokenKeeper.read().getAccess_token());
    }

    @Test
    public void expiredTokenEndsInUnauthorizedUntilRefreshed() throws Exception {
        AccessToken token = signIn("lina", "ln123456");
        // Moves the store's clock on by 31 days: 31 × 24 × 3600 × 1000 = 2,678,400,000 ms.
        standIn.server.store().pass(31L * 24 * 3600 * 1000);
        NotificationProvider poll = new NotificationProviderHttpImpl(ctx);

        // Each attempt either ends the loop with UnAuthorizedException or fails with AppException
        // code 1004; attempt < 4 allows at most three such failures before the unauthorized one.
        for (int attempt = 1; ; attempt++) {
            try {
                poll.getAllNotifications(null);
                fail("an expired token was accepted");
            } catch (UnAuthorizedException e) {
                break;
            } catch (AppException e) {
                assertEquals(1004, e.getErrorCode());
                assertTrue("no UnAuthorizedException after three 1003 replies", attempt < 4);
            }
        }

        Outcome<AccessToken> refresh = new Outcome<AccessToken>();
        BaseServiceFactory.getOauthService(ctx).refresh(token.getRefresh_token(), refresh);
        // The refreshed token must pass check, and the same provider must then poll again without
        // error.
        assertTrue(AccessTokenKeeper.check(refresh.get()));
        assertTrue(poll.getAllNotifications(null).getNotifications().isEmpty());
    }
}
