/*
 * Calls the endpoint returned by Configuration.getWcyNewUserPetInfo with a plain GET that has no
 * query parameters. It then parses the JSON body into an MReturnObject and returns it unchanged,
 * so callers must check the server's status fields themselves.
 */
package com.cydetia.view.kekai.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.kekai.provider.WeiChongYiProvider;
import com.cydetia.view.main.util.Configuration;

public class WeiChongYiProviderImpl extends BaseHttpProvider implements WeiChongYiProvider
{

	public WeiChongYiProviderImpl(Context context)
	{
		super(context);
	}

	@Override
	public MReturnObject addNewPetInfo() throws AppException
	{
		String url = Configuration.getWcyNewUserPetInfo(mContext);
		String jsonString = requestGet(url);
		
		MReturnObject result = JSONUtil.parseJSON(jsonString, MReturnObject.class);
		
		return result;
	}

}
