package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.FileProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类功能:文件短链与下载<br>
 */
public class FileProviderImpl extends BaseHttpProvider implements FileProvider {

	/**
	 * 构造方法
	 * @param aContext
	 */
	public FileProviderImpl(Context aContext) {
		super(aContext);
	}

	@Override
	public MReturnObject getShortChain(String aFileID, String aCommunityID)
			throws AppException {
		MReturnObject result = null;

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("fileID", aFileID);
		param.put("communityID", aCommunityID);

		// 发送请求
		String response = requestGet(Configuration.getFileShortChain(mContext),
				param);


		result = JSONUtil.parseJSON(response, new TypeToken<MReturnObject>() {
		}.getType());

		return result;
	}

	@Override
	public File downloadFile(String url, String aLocalSubpath,
			String aFileName, IDownloadListener aDownloadListener)
			throws AppException {
		return requestFile(url, aLocalSubpath, aFileName, aDownloadListener);
	}
	
	@Override
	public File downloadFile(String url, String aLocalSubpath,
			String aFileName) throws AppException {
		return requestFile(url, aLocalSubpath, aFileName, null);
	}

}
