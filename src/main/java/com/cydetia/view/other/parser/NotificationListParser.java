/*
 * Turns a paged notification-list JSON response into an MPageObject of MNotification using Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * 通知列表解析
 * 
 */
public class NotificationListParser extends Parser<MPageObject<MNotification>> {

@Override
public MPageObject<MNotification> parse(String json) throws JSONException {
    // TypeToken keeps the MNotification item type, which erasure would otherwise drop from
    // MPageObject.
    return new Gson().fromJson(json, new TypeToken<MPageObject<MNotification>>() {
    }.getType());
}

}
