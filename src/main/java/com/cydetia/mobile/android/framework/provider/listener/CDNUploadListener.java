/*
 * Callback for a CDN upload: a response map on success, or a bare error signal.
 */
package com.cydetia.mobile.android.framework.provider.listener;

import java.util.Map;

/**
 * CDN 上传结果：成功时给出 hash 和 key。
 */
public interface CDNUploadListener {

    void onSuccess(Map<String, String> response);

    void onError();
}
