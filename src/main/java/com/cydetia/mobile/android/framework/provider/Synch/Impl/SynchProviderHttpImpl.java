/*
 * Fetches base sync data and version-update info with HTTP GET through the inherited requestGet,
 * then parses each JSON reply into a model object. The endpoint URLs are read from
 * BaseConfiguration for the held context.
 */
package com.cydetia.mobile.android.framework.provider.Synch.Impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @title SynchProviderHttpImpl.java
 * @description 基础信息同步实现类
 */
public class SynchProviderHttpImpl extends BaseHttpProvider implements SynchProvider {

	public SynchProviderHttpImpl(Context pContext) {
		super(pContext);
	}
	
	/**
	 * 获取同步的基本信息
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public MBasicTransInfo findBasicInfo() throws AppException {
		String customID = BaseConfiguration.getCustomID(mContext);
		Map paramMap = null;
		// Without a custom ID, requestGet receives a null map instead of one holding companyID.
		if(customID != null){
			paramMap = new HashMap();
			paramMap.put("companyID", customID);
		}
		String url = BaseConfiguration.getSynchBasic(mContext);
		// The raw response goes straight to the JSON parser, with no blank check.
		String response = requestGet(url, paramMap);
		MBasicTransInfo pObject = JSONUtil.parseJSON(response, MBasicTransInfo.class);
		return pObject;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public UpdateBean upgrade(Map pParams) throws AppException {
		String url = BaseConfiguration.getVersionHost(mContext);
		String response = requestGet(url, pParams);
		UpdateBean pObject = JSONUtil.parseJSON(response, UpdateBean.class);
		return pObject;
	}

}
