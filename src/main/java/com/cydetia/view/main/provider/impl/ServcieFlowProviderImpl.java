package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ServcieFlowProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ServcieFlowProviderImpl extends BaseHttpProvider implements
		ServcieFlowProvider {

	public ServcieFlowProviderImpl(Context aContext){
		super(aContext);
	}
	
	@Override
	public MReturnObject getDistribution(String aFlowID, String aCommunityID,
			String aOrderVersion, String aOrderFormID) throws AppException {
		MReturnObject result = null;

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("flowID", aFlowID);
		param.put("communityID", aCommunityID);
		param.put("orderVersion", aOrderVersion);
		param.put("orderFormID", aOrderFormID);

		// 发送请求
		String response = requestGet(Configuration.getServiceFlowDistribution(mContext),
				param);


		result = JSONUtil.parseJSON(response, new TypeToken<MReturnObject>() {
		}.getType());

		return result;
	}

}
