/*
 * Fetches the logged-in person's current portal agreement data and reports agreement statistics
 * over HTTP. Both methods make no request when no access token is stored. Otherwise each builds a
 * parameter map from ParamObject, adds the agreements from ProtocolUtil encoded as JSON, and sends
 * it through BaseHttpProvider's request methods. The fetch posts the map and parses the response's
 * "content" object. The statistics call sends a GET request and only logs the reply.
 */
package com.cydetia.view.other.protocol.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;
import com.cydetia.view.other.protocol.dto.Protocol;
import com.cydetia.view.other.protocol.provider.PortalProtocolProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ************************************************************
 * 类描述: 获取当前门户协议内容，提交协议统计数据
 *          ************************************************************
 */
public class PortalProtocolProviderImpl extends BaseHttpProvider implements PortalProtocolProvider {

	private static final String TAG = "PortalProtocolProviderImpl";

	public PortalProtocolProviderImpl(Context context) {

		super(context);
	}

	@Override
	public PortalProtocolReturnObject getPersonCurPortalProtocol(ParamObject paramObj) throws AppException {

		// With no stored token the caller gets null, the same result as a failed request or an
		// unparsable response.
		if (StringUtil.isBlank(AccessTokenKeeper.read().getAccess_token())) {
			return null;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// 门户
		map.put("portalID", paramObj.getPortalID());
		// 公司
		map.put("companyID", paramObj.getCompanyID());
		// 公司基本信息
		map.put("companyInfoID", paramObj.getCompanyInfoID());
		// 应用名字
		map.put("appName", paramObj.getAppName());
		// 当前登录人员
		map.put("personID", paramObj.getPersonID());
		// 协议内容
		List<Protocol> listProtocol = ProtocolUtil.listPortalProtocol(paramObj, false);

		// The id is the key, so a repeated id keeps only its last version: agreements A/1 then A/2
		// send {"A":"2"}.
		int protocolSize = listProtocol.size();
		Map<String, String> protocolMap = new HashMap<String, String>();
		for (int n = 0; n < protocolSize; n++) {
			protocolMap.put(listProtocol.get(n).getId(), listProtocol.get(n).getVersion());
		}

		// The id-to-version map goes into the request as a JSON string, not as a nested object.
		map.put("agLists", JSONUtil.toJSON(protocolMap));

		try {
			String response = requestPost(Configuration.getPortalProtocol(mContext), map, true);
			// The reply must be a JSON object holding a "content" object; otherwise getJSONObject
			// throws JSONException and null is returned without logging.
			JSONObject jsonObject = new JSONObject(response);
			String content = jsonObject.getJSONObject("content").toString();

			return JSONUtil.parseJSON(content, PortalProtocolReturnObject.class);
		} catch (JSONException e) {
			return null;
		} catch (AppException e) {
			// Request failures are logged by error code and turned into null instead of being
			// rethrown.
			Logger.E(TAG, ErrorCode.desc(e.getErrorCode()));
			return null;
		}
	}

	@Override
	public void submitProtocolStatisticsData(ParamObject paramObj, String status) throws AppException {

		if (StringUtil.isBlank(AccessTokenKeeper.read().getAccess_token())) {
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// 门户
		map.put("portalID", paramObj.getPortalID());
		// 公司
		map.put("companyID", paramObj.getCompanyID());
		// 公司基本信息
		map.put("companyInfoID", paramObj.getCompanyInfoID());
		// 当前登录人员
		map.put("personID", paramObj.getPersonID());
		// 操作状态
		map.put("status", status);

		// The same agreements are sent in two forms, ids alone in agLists and id/version pairs in
		// agListsDict; one loop fills both lists, so they share an order and keep repeated ids.
		List<Map<String, String>> listProtocolIDVersion = new ArrayList<Map<String, String>>();
		List<String> listProtocolID = new ArrayList<String>();

		// 协议内容
		List<Protocol> listProtocol = ProtocolUtil.listPortalProtocol(paramObj, true);
		int protocolSize = listProtocol.size();
		Map<String, String> data;
		for (int n = 0; n < protocolSize; n++) {
			listProtocolID.add(listProtocol.get(n).getId());
			data = new HashMap<String, String>();
			data.put("id", listProtocol.get(n).getId());
			data.put("version", listProtocol.get(n).getVersion());
			listProtocolIDVersion.add(data);
		}

		try {
			map.put("agLists", JSONUtil.toJSON(listProtocolID));
			map.put("agListsDict", JSONUtil.toJSON(listProtocolIDVersion));
			// The statistics go out as a GET request, unlike the POST above, and the reply is only
			// logged.
			String response = requestGet(Configuration.getPortalProtocolStatistics(mContext), map);
			Logger.I(TAG, "submitProtocolStatisticsData:" + response);
		} catch (AppException e) {
			// A failure is logged and swallowed, so callers cannot tell a failed submission from a
			// sent one.
			Logger.E(TAG, ErrorCode.desc(e.getErrorCode()));
		}
	}
}
