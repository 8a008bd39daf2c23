package com.cydetia.view.main.callback;

import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.other.model.FileBean;

/**
 * 附件上传结果回调（FileUploadService）
 */
public interface IFileUploadCallback {

    /**
     * 全部文件上传完成
     */
    void onSuccess(UploadFileList<FileBean> files, boolean appHint);

    /**
     * 服务端返回错误，extra 为 MError 或 null
     */
    void onUploadError(UploadFileList<FileBean> files, Object extra, boolean appHint);

    /**
     * 没有网络
     */
    void onNoNetwork(UploadFileList<FileBean> files, String msg, boolean appHint);

    /**
     * 本地文件或网络异常
     */
    void onLocaleError(UploadFileList<FileBean> files, String msg, boolean appHint);
}
