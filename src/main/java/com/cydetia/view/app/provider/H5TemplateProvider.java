/*
 * String-returning calls that read H5 template info, save a template by name and file URL, and
 * proxy a request with a raw parameter Map.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import java.util.Map;

public interface H5TemplateProvider {

    String getH5TemplateInfo() throws AppException;

    String saveH5Template(String h5TemplateName, String fileUrl) throws AppException;

    String ajaxProxy(String proxyUrl, String method, Map urlParam) throws AppException;
}
