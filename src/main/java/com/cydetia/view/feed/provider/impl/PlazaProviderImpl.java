/*
 * Reads plaza data from the server over HTTP. Each method fills a String map of query parameters,
 * sends it with the inherited requestGet to an endpoint URL taken from Configuration, and parses
 * the JSON reply with JSONUtil. The three paged methods take the same five parameters and differ
 * only in endpoint and element type. The config method takes its community ID from DJCacheUtil's
 * cache, not from its argument.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityPlaza;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 广场数据访问对象
 */
public class PlazaProviderImpl extends BaseHttpProvider implements PlazaProvider {

	public PlazaProviderImpl(Context context) {
		super(context);
	}
	
	/**
	 * 获取广场配置信息（社区ID取自缓存）
	 * @param cID 社区ID
	 * @return MCommunityPlaza
	 */
	public MCommunityPlaza getCommunityPiazaConfig(String cID) {
		Map<String, String> params = new HashMap<String, String>();
		// The cID argument is ignored here: whatever community ID the cache holds is sent, so a
		// caller cannot ask for another community's config through this method.
		params.put("communityID", DJCacheUtil.readCommunityID());
		String requestJson = requestGet(Configuration.getPlazaConfig(mContext), params);
		return JSONUtil.parseJSON(requestJson, MCommunityPlaza.class);
	}
	
	/**
	 * 获取社区广场Feed数据
	 * @param page 页数
	 * @param count 每页数据量
	 * @param cID 社区ID
	 * @param widgetID 构件ID
	 * @param widgetType 构件类型
	 * @return MPageObject<MFeed>
	 */
	public MPageObject<MFeed> getCommunityPiazaFeed(Integer page, Integer count, String cID, String widgetID, String widgetType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", cID);
		// String.valueOf on a null Integer resolves to the Object overload and yields the text
		// "null" instead of throwing, so a missing page or count goes out as that literal.
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		params.put("widgetID", widgetID);
		params.put("widgetType", widgetType);
		String requestJson = requestGet(Configuration.getPlazaFeed(mContext), params);
		// An anonymous TypeToken subclass keeps the generic argument at runtime, which a plain
		// Class literal cannot express for MPageObject<MFeed>.
		return JSONUtil.parseJSON(requestJson, 
				new TypeToken<MPageObject<MFeed>>() {}.getType());
	}

	/**
	 * 获取社区广场人员排行数据
	 * @param page 页数
	 * @param count 每页数据量
	 * @param cID 社区ID
	 * @param widgetID 构件ID
	 * @param widgetType 构件类型
	 * @return MPageObject<MRankingPerson>
	 */
	public MPageObject<MRankingPerson> getCommunityPiazaPerson(Integer page, Integer count, String cID, String widgetID, String widgetType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", cID);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		params.put("widgetID", widgetID);
		params.put("widgetType", widgetType);
		// Same parameters as the feed request; only the endpoint and the parsed element type
		// change.
		String requestJson = requestGet(Configuration.getPlazaRankPerson(mContext), params);
		return JSONUtil.parseJSON(requestJson, 
				new TypeToken<MPageObject<MRankingPerson>>() {}.getType());
	}

	/**
	 * 获取社区广场群组排行数据
	 * @param page 页数
	 * @param count 每页数据量
	 * @param cID 社区ID
	 * @param widgetID 构件ID
	 * @param widgetType 构件类型
	 * @return MPageObject<MGroupMini>
	 */
	public MPageObject<MGroupMini> getCommunityPlazaGroup(Integer page, Integer count, String cID, String widgetID, String widgetType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", cID);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		params.put("widgetID", widgetID);
		params.put("widgetType", widgetType);
		// Same parameters as the feed request, sent to the group ranking endpoint and parsed into
		// MGroupMini pages.
		String requestJson = requestGet(Configuration.getPlazaGroup(mContext), params);
		return JSONUtil.parseJSON(requestJson, 
				new TypeToken<MPageObject<MGroupMini>>() {}.getType());
	}
}
