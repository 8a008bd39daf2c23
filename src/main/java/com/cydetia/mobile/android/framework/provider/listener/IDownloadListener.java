/*
 * Callback for download progress, called at start, as data arrives, and at the end.
 */
package com.cydetia.mobile.android.framework.provider.listener;

/**
 * 下载进度：total 为服务器声明的长度，未知时为 -1。
 */
public interface IDownloadListener {

    void downloadStart();

    void downloadProgress(int current, int total);

    void downloadEnd();
}
