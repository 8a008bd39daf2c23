/*
 * Contract for uploading a log file, plain files (optionally with a collection-code map), an
 * avatar, and a form image tied to a community ID. Every call reports failure as AppException.
 */
package com.cydetia.mobile.android.framework.provider.attachment;

import com.cydetia.android.base.exception.AppException;

import java.io.File;
import java.util.Map;

public interface AttachProvider {

    boolean uploadLog(File file) throws AppException;

    String uploadFile(String pFilePath) throws AppException;

    String uploadFile(String pFilePath, Map<String, Object> collectionCodeMap) throws AppException;

    String uploadAvatar(String pFilePath) throws AppException;

    Map<String, Object> uploadFormImg(String pFilePath, String communityID) throws AppException;
}
