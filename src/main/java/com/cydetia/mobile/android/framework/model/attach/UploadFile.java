/*
 * One file part for a multipart upload, set once through the constructor and exposed only through
 * getters.
 */
package com.cydetia.mobile.android.framework.model.attach;

import java.io.File;

/**
 * 上传的文件部分：表单字段名、文件名、文件及类型（未给类型时按二进制流）。
 */
public class UploadFile {

    private String formName;
    private String fileName;
    private File file;
    private String contentType;

    public UploadFile(String formName, String fileName, File file, String contentType) {
        this.formName = formName;
        this.fileName = fileName;
        this.file = file;
        // A null type falls back to the generic binary type, so getContentType never returns null.
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
    }

    public String getFormName() {
        return formName;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }
}
