/*
 * Sends performance statistics to the server by POSTing the caller's parameter map to a configured
 * host, with a fixed fallback URL when none is configured.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.app.provider.PerformanceProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.Map;

/**
 * 性能统计接口实现
 *
 */
public class PerformanceProviderImpl extends BaseHttpProvider implements
        PerformanceProvider {

    public PerformanceProviderImpl(Context context) {
        super(context);
    }

    @Override
    public void commitPerformanceData(Map param)
            throws AppException {
        String url = Configuration.getMobilePerformanceHost(mContext);

        // A null or blank configured host falls back to the fixed statistics URL below.
        if (url == null || StringUtil.isBlank(url)) {
            url = "https://m.community-app.example/statistics/performance.st";
        }
        // The reply of the POST is not read; only an AppException reaches the caller.
        requestPost(url, param);
    }

}
