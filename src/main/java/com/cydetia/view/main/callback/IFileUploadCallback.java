/*
 * Receives the outcome of uploading a batch of files. Every callback gets the same UploadFileList,
 * plus the appHint flag that travels with the request.
 */
package com.cydetia.view.main.callback;

import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.other.model.FileBean;

/**
 * FileUploadService 上传一组附件的结果，在调用线程上回调。
 */
public interface IFileUploadCallback {

    /** 全部上传完成 */
    void onSuccess(UploadFileList<FileBean> files, boolean appHint);

    /** 服务器拒绝，obj 为 MError 或 null */
    void onUploadError(UploadFileList<FileBean> files, Object obj, boolean appHint);

    /**
     * Called when no network is available; msg describes the condition.
     */
    void onNoNetwork(UploadFileList<FileBean> files, String msg, boolean appHint);

    /** 本地或网络异常 */
    void onLocaleError(UploadFileList<FileBean> files, String msg, boolean appHint);
}
