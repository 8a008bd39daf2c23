/*
 * ArrayList of upload items that also carries upload settings: a public/private flag and the CDN
 * upload token.
 */
package com.cydetia.view.main.model;

import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;

import java.util.ArrayList;

public class UploadFileList<T> extends ArrayList<T> {
    public boolean isPublic = false; // 文件上传是否公开

    /**
     * Null until setCdnUploadToken is called; list operations never touch it.
     */
    private MCDNUploadToken cdnUploadToken;

    public UploadFileList(int capacity) {
        super(capacity);
    }

    public UploadFileList() {
        super();
    }

    /**
     * @return the cdnUploadToken
     */
    public MCDNUploadToken getCdnUploadToken() {
        return cdnUploadToken;
    }

    /**
     * @param cdnUploadToken the cdnUploadToken to set
     */
    public void setCdnUploadToken(MCDNUploadToken cdnUploadToken) {
        this.cdnUploadToken = cdnUploadToken;
    }
}
