/*
 * Callback forms of the H5 template calls; each delivers its string result to a
 * DataCallbackHandler, and saveTemplate takes a download URL as the file to save.
 */
package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import java.util.Map;

public interface H5TemplateService {

    void getH5TemplateInfo(DataCallbackHandler<Void, Void, String> handler);

    void saveTemplate(String h5TemplateName, String downloadUrl, DataCallbackHandler<Void, Void, String> handler);

    void ajaxProxy(String url, String methodType, Map paraMap, DataCallbackHandler<Void, Void, String> handler);
}
