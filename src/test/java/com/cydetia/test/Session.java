/*
 * Recreates in process what start-up and a password login leave behind, so tests can begin signed
 * in without running the splash and login screens. signIn sets the storage state, the language and
 * the image loader, then calls login. login runs the synch before the login service, so the login
 * request goes to the stub server's hosts. The returned card then supplies the community that is
 * kept. settle gives background work time to post and runs the main looper.
 */
package com.cydetia.test;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The state the app is in after start-up and a password login: hosts synched, person signed in. */
public final class Session {

    private Session() {
    }

    public static MPersonCard signIn(Context ctx, String user, String password) throws InterruptedException {
        // a device with its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the splash screen sets up on a Chinese device: the language and the image loader
        CacheAppData.keep(ctx, "language", "zh_CN");
        ImageLoader.initImageLoader(ctx);
        // The card's community ID and name become the current community, so this login must
        // succeed. get() fails the test otherwise.
        MPersonCard card = login(ctx, user, password);
        // what the login page keeps after a password login into the person's community
        CacheAppData.keepBoolean(ctx, "isVCode", false);
        CacheAppData.keepBoolean(ctx, "isWxLogin", false);
        CacheAppData.keep(ctx, "Username", user);
        CacheAppData.keep(ctx, "Password", password);
        DJCacheUtil.keepCommunityID(card.getcID());
        DJCacheUtil.keep("communityName", card.getcName());
        // a member of it (the community join's status 0)
        DJCacheUtil.keepStatusInt(ctx, 0);
        return card;
    }

    /** The start-up synch, which points the app's hosts at the stand-in. */
    public static void synch(Context ctx) throws InterruptedException {
        Outcome<MBasicTransInfo> synch = new Outcome<MBasicTransInfo>();
        BaseServiceFactory.getSynchService(ctx).basic(synch);
        // get() holds the caller, running the main looper, until the synch's callback fires. This
        // way the hosts are set before any login request.
        synch.get();
    }

    /** The synch, then a password login through the login service (which keeps the token and the card); the person's card. */
    public static MPersonCard login(Context ctx, String user, String password) throws InterruptedException {
        synch(ctx);
        Outcome<MPersonCard> login = new Outcome<MPersonCard>();
        new LoginServiceImpl(ctx).login(user, password, null, login);
        return login.get();
    }

    /** Lets the app's background work finish and runs what it posts to the main looper. */
    public static void settle() throws InterruptedException {
        // About 600 ms in all: 30 rounds of a 20 ms sleep, each followed by running everything
        // queued on the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
