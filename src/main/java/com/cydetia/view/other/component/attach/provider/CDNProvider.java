/*
 * Declares two CDN calls: fetching an upload token, with or without authentication, and reporting
 * an uploaded object's details to the server, which answers with a string map.
 */
package com.cydetia.view.other.component.attach.provider;

import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MReturnData;
import java.util.Map;

public interface CDNProvider {

    MReturnData<MCDNUploadToken> getUploadToken(Boolean isAuth);

    Map<String, String> uploadCDNParamToServer(String communityID, String objName, String cdnDomainHTTPS, String originalCDNAddr, String objSize, String etag);
}
