/*
 * Posts the token as a single pushToken field to one of two mobile URLs, built from string
 * resources. Both calls use the same parameter builder and differ only in the path.
 */
package com.cydetia.view.other.component.push.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.push.provider.PushProvider;

import java.util.HashMap;
import java.util.Map;

public class PushProviderImpl extends BaseHttpProvider implements PushProvider {

    public PushProviderImpl(Context context) {
        super(context);
    }

    @Override
    public void addPushDevice(String pushToken) {
        // Runs on the caller's thread; PushServiceImpl calls it from inside a background task.
        requestPost(Configuration.getMobileUrl(mContext, R.string.path_push_device_add), params(pushToken));
    }

    @Override
    public void removePushDevice(String pushToken) {
        requestPost(Configuration.getMobileUrl(mContext, R.string.path_push_device_remove), params(pushToken));
    }

    private Map<String, Object> params(String pushToken) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pushToken", pushToken);
        return params;
    }
}
