/*
 * Uploads files through the inherited uploadFile(url, params, UploadFile) and turns the JSON reply
 * into a result. Every upload sends the file under the parameter name "file", together with the
 * file's own name. The methods differ in the target URL taken from BaseConfiguration, in the extra
 * parameters they send, and in how they read the reply: as a success flag, as the "fileID" value,
 * or as the whole map.
 */
package com.cydetia.mobile.android.framework.provider.attachment.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @title AttachProviderHttpImpl.java
 * @description 附件服务http 实现类
 */
public class AttachProviderHttpImpl extends BaseHttpProvider implements AttachProvider {
	
	public AttachProviderHttpImpl(Context pContext) {
		super(pContext);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean uploadLog(File file) throws AppException {
		String param = "file";
		UploadFile uploadFile = new UploadFile(param, file.getName(), file, null);

		String url = BaseConfiguration.getLogHost(mContext);
		Map paramMap = null;
		String response = uploadFile(url, paramMap, uploadFile);
		MReturnObject message = JSONUtil.parseJSON(response, MReturnObject.class);
		return message.isSuccess();
	}

	@Override
	public String uploadFile(String pFilePath) throws AppException {
		// Delegates with a null parameter map, so no extra parameters are sent.
		return uploadFile(pFilePath, null);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public String uploadFile(String pFilePath,Map<String, Object> collectionCodeMap) throws AppException {
		String param = "file";
		File pFile = new File(pFilePath);
		UploadFile uploadFile = new UploadFile(param, pFile.getName(), pFile, null);
		Map paramMap = collectionCodeMap;
		String url = BaseConfiguration.getFileUpload(mContext);
		String response = uploadFile(url, paramMap, uploadFile);
		Map map = JSONUtil.parseJSON(response, new TypeToken<Map<String, String>>() {}.getType());
		String fileId = (String)map.get("fileID");
		return fileId;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public String uploadAvatar(String pFilePath) throws AppException {
		String param = "file";
		File pFile = new File(pFilePath);
		UploadFile uploadFile = new UploadFile(param, pFile.getName(), pFile, null);
		Map paramMap = null;
		String url = BaseConfiguration.getAvatarUpload(mContext);
		String response = uploadFile(url, paramMap, uploadFile);
		// A blank reply returns null before any parsing.
		if(StringUtil.isBlank(response)){
			return null;
		}
		Map map = JSONUtil.parseJSON(response, new TypeToken<Map<String, String>>() {}.getType());
		String fileId = (String)map.get("fileID");
		return fileId;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map<String,Object> uploadFormImg(String pFilePath,String communityID) throws AppException {
		String param = "file";
		File pFile = new File(pFilePath);
		UploadFile uploadFile = new UploadFile(param, pFile.getName(), pFile, null);
		Map paramMap = new HashMap<String,Object>();
		paramMap.put("communityID", communityID);
		String url = BaseConfiguration.getUploadFormImg(mContext);
		String response = uploadFile(url, paramMap, uploadFile);
		if(StringUtil.isBlank(response)){
			return null;
		}
		Map<String,Object> map = JSONUtil.parseJSON(response, new TypeToken<Map<String, Object>>() {}.getType());
		return map;
	}

}
