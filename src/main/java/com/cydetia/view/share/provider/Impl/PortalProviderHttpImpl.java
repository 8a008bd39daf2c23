/*
 * Reports a portal page forward to the server: forward adds the cached community ID to the page
 * parameters and posts them to the configured portal-forward path.
 */
package com.cydetia.view.share.provider.Impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.provider.PortalProvider;

import java.util.HashMap;
import java.util.Map;

public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

    public PortalProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public void forward(String pageID, String pageType, String targetType, boolean isPreview) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", DJCacheUtil.readCommunityID());
        params.put("pageID", pageID);
        params.put("pageType", pageType);
        params.put("targetType", targetType);
        // isPreview goes in as a Boolean object, not as a string.
        params.put("isPreview", isPreview);
        // The reply text returned by requestPost is dropped, so callers learn nothing from the
        // server's answer.
        requestPost(Configuration.getMobileUrl(mContext, R.string.path_portal_forward), params);
    }
}
