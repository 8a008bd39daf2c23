package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.main.provider.IntegralProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title:获取我的积分
 * </p>
 * 
 */
public class IntegralProviderImpl extends BaseHttpProvider implements IntegralProvider{

	public IntegralProviderImpl(Context aContext) {
		super(aContext);
	}

	@Override
	public MPageObject<MMemberIntegral> getMemberIntegral(String aCommunityID)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", aCommunityID);
		String response = requestGet(Configuration.getMemberIntegral(mContext), param);
		MPageObject<MMemberIntegral> retObj = JSONUtil.parseJSON(response,
				new TypeToken<MPageObject<MMemberIntegral>>() {
				}.getType());
		return retObj;
	}

}
