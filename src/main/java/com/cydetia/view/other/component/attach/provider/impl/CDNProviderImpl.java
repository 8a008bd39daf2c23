/*
 * Talks to the server about CDN uploads. It fetches an upload token with a GET request, and posts
 * the details of a file already stored on the CDN, parsing each JSON response into a model or map.
 */
package com.cydetia.view.other.component.attach.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.attach.provider.CDNProvider;
import com.cydetia.view.other.component.net.UrlUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CDNProviderImpl extends BaseHttpProvider implements CDNProvider {

    public CDNProviderImpl(Context context) {
        super(context);
    }

    @Override
    public MReturnData<MCDNUploadToken> getUploadToken(Boolean isAuth) {

        Map<String, Object> map = new HashMap<>();
        map.put("isAuth", isAuth);

        // isAuth is sent as a request parameter, and the URL comes from the mobile configuration
        // for cdn_getUploadToken.
        String json = requestGet(Configuration.getMobileUrl(mContext, R.string.cdn_getUploadToken), map);
        // The TypeToken keeps the generic type, so getContent() really holds an MCDNUploadToken,
        // which FileUploadService casts to.
        return (MReturnData<MCDNUploadToken>) JSONUtil.parseJSON(json,
                new TypeToken<MReturnData<MCDNUploadToken>>() {}.getType());
    }

    @Override
    public Map<String, String> uploadCDNParamToServer(String communityID, String objName, String cdnDomainHTTPS,
            String originalCDNAddr, String objSize, String etag) {
        Map<String, Object> map = new HashMap<>();

        map.put("communityID", communityID);    
        map.put("fileName", objName);
        map.put("cdnDomainHTTPS", cdnDomainHTTPS);
        map.put("originalCDNAddr", originalCDNAddr);
        map.put("fileSize", objSize);
        map.put("etag", etag);

        // Posts to the URL configured under avatar_upload and returns the response as an untyped
        // map of its top-level fields.
        String json = requestPost(UrlUtil.getRequestUrl(mContext, R.string.avatar_upload), map);
        return JSONUtil.parseJSON(json, Map.class);
    }
}
