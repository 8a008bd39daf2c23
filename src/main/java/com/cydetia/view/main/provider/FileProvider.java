/*
 * Blocking file operations that each return their result directly and throw AppException on
 * failure. They resolve a short link for a file id in a community, download a URL into a local
 * subpath and file name (with or without a listener) and upload a local file to CDN using an
 * upload token.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import java.io.File;

public interface FileProvider {

    MReturnObject getShortChain(String aFileID, String aCommunityID) throws AppException;

    /**
     * Returns the saved File; this variant also passes the download through IDownloadListener.
     */
    File downloadFile(String url, String aLocalSubpath, String aFileName, IDownloadListener aDownloadListener) throws AppException;

    File downloadFile(String url, String aLocalSubpath, String aFileName) throws AppException;

    /** 上传到 CDN（BaseHttpProvider 实现），文件名以 prefix 开头 */
    void uploadFileToCDN(String prefix, String uploadToken, String localFilePath, CDNUploadListener listener) throws AppException;
}
