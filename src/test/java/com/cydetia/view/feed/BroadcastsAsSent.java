/*
 * A Robolectric shadow of ContextImpl that hands every broadcast on as a new Intent copy.
 */
package com.cydetia.view.feed;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Delivers a copy of each broadcast intent, as a device does (it parcels the intent when it is
 * sent): the send queue sends one intent twice, changing its action in between, and the receivers
 * of the first send must still see the first action.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class BroadcastsAsSent extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        // The copy is made at send time, so later changes to the caller's intent never reach the
        // receivers of this send.
        super.sendBroadcast(new Intent(intent));
    }
}
