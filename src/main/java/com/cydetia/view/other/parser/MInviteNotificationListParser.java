/*
 * Turns a paged invite-notification JSON response into an MPageObject of MInviteNotification, with
 * a new Gson per call.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class MInviteNotificationListParser extends Parser<MPageObject<MInviteNotification>> {

	@Override
	public MPageObject<MInviteNotification> parse(String json) throws JSONException {
		// The anonymous TypeToken preserves the MInviteNotification element type for Gson.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MInviteNotification>>() {
		}.getType());
	}

}
