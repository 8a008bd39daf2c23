/*
 * Asynchronous upload contract. Each call takes a path or file and reports its outcome through a
 * DataCallbackHandler: a string for file and avatar uploads, a boolean for log uploads.
 */
package com.cydetia.mobile.android.framework.service.attach;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.io.File;

public interface AttachService {

    void uploadFile(String filePath, DataCallbackHandler<Void, Void, String> callback);

    void uploadAvatar(String filePath, DataCallbackHandler<Void, Void, String> callback);

    void uploadLog(File file, DataCallbackHandler<Void, Void, Boolean> callback);
}
