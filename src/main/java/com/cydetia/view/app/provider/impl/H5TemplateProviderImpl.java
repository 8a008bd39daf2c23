/*
 * Serves HTML templates: it fetches template info for the cached community, keeps template files
 * in a per-person folder, and forwards ajax calls as GET or POST. saveH5Template keeps two files
 * per template name, "_0.html" as the downloaded file and "_1.html" as its copy, and records each
 * path in DJCacheUtil under the name plus "_0" or "_1". If a cached "_0" file exists and a new
 * "_1" copy can be made from it, no download happens; otherwise the file is requested and both
 * cache entries are written in downloadEnd.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.app.provider.H5TemplateProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJFileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class H5TemplateProviderImpl extends BaseHttpProvider implements
        H5TemplateProvider {

    public H5TemplateProviderImpl(Context context) {
        super(context);
    }

    @Override
    public String getH5TemplateInfo() throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The community ID read from the cache is sent under the key companyID.
        paramMap.put("companyID", DJCacheUtil.readCommunityID());
        return requestGet(Configuration.getH5TemplateUrl(mContext), paramMap);
    }

    @Override
    public String saveH5Template(final String h5TemplateName,
            final String fileUrl) throws AppException {
        // Templates sit in a subfolder named after the cached person ID, so each person gets
        // separate copies; mkdirs also creates missing parent folders.
        final File fDir = new File(DJFileUtil.getTemplateFolder() + "/"
                + DJCacheUtil.readPersonID());
        if (!fDir.exists()) {
            fDir.mkdirs();
        }

        // The "_0" cache key holds the path recorded for the last downloaded file of this template
        // name.
        String h5Cachefilepath = DJCacheUtil.read(h5TemplateName + "_0");
        if (StringUtil.isNotEmpty(h5Cachefilepath)) {
            File h5CachefilepathFile = new File(h5Cachefilepath);
            if (h5CachefilepathFile.exists()) {
                File fileTo = new File(fDir, h5TemplateName + "_1.html");
                // 不存在这个文件就拷贝它
                if (!fileTo.exists()
                        && FileUtil.copyFile(h5CachefilepathFile, fileTo)) {
                    DJCacheUtil.keep(h5TemplateName + "_1",
                            fileTo.getAbsolutePath());
                    return "";
                }
            }
        }

        String fileName = h5TemplateName + "_0.html";
        final File fileTo = new File(fDir, fileName);
        // The file is written into fileTo's folder under fileName; the listener acts only in
        // downloadEnd, and this method returns "" whatever the download does.
        requestFile(fileUrl, fileTo.getParent(), fileName,
                new IDownloadListener() {

                    @Override
                    public void downloadStart() {

                    }

                    @Override
                    public void downloadProgress(int sumLength, int progress) {

                    }

                    @Override
                    public void downloadEnd() {
                        // Records the downloaded file under "_0" first, then makes the "_1.html"
                        // copy and records it only if the copy succeeds.
                        DJCacheUtil.keep(h5TemplateName + "_0",
                                fileTo.getAbsolutePath());
                        File fileCopy = new File(fDir, h5TemplateName + "_1.html");
                        if (FileUtil.copyFile(fileTo, fileCopy)) {
                            DJCacheUtil.keep(h5TemplateName + "_1",
                                    fileCopy.getAbsolutePath());
                        }
                    }
                });
        return "";
    }

    @Override
    public String ajaxProxy(String proxyUrl, String method,
            Map urlParam) throws AppException {
        // An empty proxyUrl returns "" with no request; an empty method defaults to a GET.
        if (StringUtil.isEmpty(proxyUrl)) {
            return "";
        }
        if (StringUtil.isEmpty(method)) {
            method = "get";
        }
        String result = "";
        // Only "post" in any letter case sends a POST; every other method value, such as "put", is
        // sent as a GET.
        if (method.equalsIgnoreCase("post")) {
            result = requestPost(proxyUrl, urlParam);
        } else {
            result = requestGet(proxyUrl, urlParam);
        }
        return result;
    }

}
