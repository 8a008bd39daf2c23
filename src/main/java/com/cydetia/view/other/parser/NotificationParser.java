/*
 * Deserializes a notification JSON object into MNotificationAll with a fresh Gson; malformed JSON
 * throws Gson's JsonSyntaxException.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Notification解析
 * 
 */
public class NotificationParser extends Parser<MNotificationAll> {

@Override
public MNotificationAll parse(String json) throws JSONException {
    return new Gson().fromJson(json, MNotificationAll.class);
}

}
