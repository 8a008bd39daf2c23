/*
 * Wraps the topic and portal HTTP endpoints and turns their JSON replies into model objects. Each
 * method builds a new parameter map and sends it with requestGet, or with requestPost for the
 * unread count. The endpoint URL comes from Configuration, looked up with the inherited mContext,
 * and JSONUtil.parseJSON decodes the reply. Some methods read communityID from
 * DJCacheUtil.readCommunityID() instead of taking it from the caller. Calls share no state beyond
 * the base provider, so they can be made in any order.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [Http访问的动态主题服务]
 */
public class TopicProviderHttpImpl extends BaseHttpProvider implements TopicProvider {

	// 构造方法
	public TopicProviderHttpImpl(Context context) {
		// mContext, used below to resolve every endpoint URL, is not declared here and comes from
		// BaseHttpProvider.
		super(context);
	}

	/**
	 * <pre>
	 * 取得待发布的动态初始主题<br>
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@SuppressWarnings("serial")
	@Override
	public List<TopicPreset> publish() throws AppException {

		// Unlike the overload below, this method takes no community argument and always sends the
		// community cached in DJCacheUtil.
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", DJCacheUtil.readCommunityID());
		String response = requestGet(Configuration.getTopicPublish(mContext),
				apiParams);

		// The anonymous TypeToken subclass keeps the generic List<TopicPreset> type at runtime, so
		// Gson can build typed elements instead of raw maps.
		return JSONUtil.parseJSON(response,
				new TypeToken<List<TopicPreset>>() {
				}.getType());
	}

	/**
	 * <pre>
	 * 发布展开获取单个TopicPreset
	 * @param topicPresetID
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	public TopicPreset publish(String topicPresetID) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		// topicPresetID is put as given, even when null, next to the cached community.
		apiParams.put("topicPresetID", topicPresetID);
		apiParams.put("communityID", DJCacheUtil.readCommunityID());
		String response = requestGet(
				Configuration.getTopicPublishShow(mContext), apiParams);
		return JSONUtil.parseJSON(response, TopicPreset.class);
	}

	/**
	 * <pre>
	 * 论坛接收/查询接口
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@SuppressWarnings("serial")
	@Override
	public List<MPresetMenuMini> receive() throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		// The community again comes from the cache, while receive(communityID, menuID) below takes
		// it from the caller.
		apiParams.put("communityID", DJCacheUtil.readCommunityID());
		String response = requestGet(
				Configuration.getTopicReceive(mContext), apiParams);

		return JSONUtil.parseJSON(response,
				new TypeToken<List<MPresetMenuMini>>() {
				}.getType());
	}

	/**
	 * <pre>
	 * 论坛接收/查询展开接口
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	public PresetMenu receive(String communityID, String menuID)
			throws AppException {
		// Same parameters as loadPresetMenuByID below, but this call goes to a different endpoint
		// (getTopicReceiveShow).
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("menuID", menuID);
		apiParams.put("communityID", communityID);
		String response = requestGet(Configuration.getTopicReceiveShow(mContext), apiParams);
		return JSONUtil.parseJSON(response, PresetMenu.class);
	}
	
	/**
	 * <pre>
	 * 获取论坛接收配置
	 * @param communityID
	 * @return
	 * </pre>
	 */
	@Override
	public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", communityID);
		String response = requestGet(Configuration.getTopicPresetConfig(mContext), apiParams);
		return JSONUtil.parseJSON(response, new TypeToken<MPresetMenuConfig>() {
		}.getType());
	}

	/**
	 * <pre>
	 * 取得热点主题列表
	 * @param groupID
	 * @param count
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@SuppressWarnings("serial")
	@Override
	public List<MTopic> hot(String groupID, Integer count) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", DJCacheUtil.readCommunityID());
		// count and groupID are optional: when null, the key is left out of the map rather than
		// put with a null value.
		if (count != null) {
			apiParams.put("count", count);
		}
		if (groupID != null) {
			apiParams.put("groupID", groupID);
		}
		String response = requestGet(Configuration.getTopicHot(mContext),
				apiParams);
		return JSONUtil.parseJSON(response, new TypeToken<List<MTopic>>() {
		}.getType());
	}

	/**
	 * <pre>
	 * 取得搜索结果主题列表
	 * @param groupID
	 * @param term
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@SuppressWarnings("serial")
	@Override
	public List<MTopic> search(String groupID, String term)
			throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", DJCacheUtil.readCommunityID());
		// term is always put, even when null, while groupID is added only when non-null.
		apiParams.put("term", term);
		if (groupID != null) {
			apiParams.put("groupID", groupID);
		}
		String response = requestGet(Configuration.getTopicSearch(mContext),
				apiParams);
		return JSONUtil.parseJSON(response, new TypeToken<List<MTopic>>() {
		}.getType());
	}

	/**
	 * <pre>
	 * 获取门户首页模板
	 * @param communityID
	 * @param sourceVersion
	 * @param htmlID
	 * @param portalID
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	@SuppressWarnings("serial")
	public MHomeResource getHomeTemplate(String communityID, Integer sourceVersion,
			String htmlID, String portalID) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		// All four values are put unconditionally, so null arguments go into the map as null
		// entries, unlike the null checks in hot and search.
		apiParams.put("communityID", communityID);
		apiParams.put("sourceVersion", sourceVersion);
		apiParams.put("htmlID", htmlID);
		apiParams.put("portalID", portalID);
		String response = requestGet(
				Configuration.getPortalHomeTemplate(mContext), apiParams);
		return JSONUtil.parseJSON(response, new TypeToken<MHomeResource>() {
		}.getType());
	}

	/**
	 * ****************************<br>
	 * [获取门户社群列表]
	 * 
	 * @param communityID
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 ****************************
	 */
	@SuppressWarnings("serial")
	@Override
	public List<MPortalGroup> getPortalGroup(String communityID, Integer page,
			Integer pageSize) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", communityID);
		// This endpoint takes page and pageSize, while getPortalAllGroup below names its size
		// parameter count.
		apiParams.put("page", page);
		apiParams.put("pageSize", pageSize);
		String response = requestGet(
				Configuration.getPortalHomeGroup(mContext), apiParams);
		return JSONUtil.parseJSON(response,
				new TypeToken<List<MPortalGroup>>() {
				}.getType());
	}

	/**
	 * ****************************<br>
	 * [查询全部社群]
	 * 
	 * @param communityID
	 * @param page
	 * @param count
	 * @return
	 * @throws AppException
	 ****************************
	 */
	@Override
	@SuppressWarnings("serial")
	public MPageObject<MGroup> getPortalAllGroup(String communityID,
			Integer page, Integer count) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", communityID);
		apiParams.put("page", page);
		apiParams.put("count", count);
		String response = requestGet(Configuration.getPortalAllGroup(mContext),
				apiParams);
		return JSONUtil.parseJSON(response,
				new TypeToken<MPageObject<MGroup>>() {
				}.getType());
	}

	/**
	 * @Description: [获取门户产品列表]
	 * @param page
	 *            页码
	 * @param count
	 *            每页显示数量
	 * @param communityID
	 *            社区ID
	 * @param companyMenuID
	 *            公司主页编号
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @return
	 * 
	 */
	@SuppressWarnings("serial")
	@Override
	public MPageObject<MPortalProduct> getPortalProduct(String page,
			String count, String communityID, String companyMenuID,
			String lon, String lat) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("page", page);
		apiParams.put("count", count);
		apiParams.put("communityID", communityID);
		apiParams.put("companyMenuID", companyMenuID);
		// lon and lat are optional: a value that StringUtil.isBlank rejects is left out, so a
		// request without coordinates carries neither key.
		if (!StringUtil.isBlank(lon))
			apiParams.put("lon", lon);
		if (!StringUtil.isBlank(lat))
			apiParams.put("lat", lat);
		String response = requestGet(
				Configuration.getPortalHomeProduct(mContext), apiParams);
		return JSONUtil.parseJSON(response,
				new TypeToken<MPageObject<MPortalProduct>>() {
				}.getType());
	}

	@Override
	@SuppressWarnings("serial")
	public PresetMenu loadPresetMenuByID(String communityID, String menuID)
			throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", communityID);
		apiParams.put("menuID", menuID);
		// Same communityID and menuID parameters as receive(communityID, menuID), but sent to
		// getTopicPresetReceive, and decoded through a TypeToken instead of the class.
		String response = requestGet(Configuration.getTopicPresetReceive(mContext), apiParams);
		return JSONUtil.parseJSON(response, new TypeToken<PresetMenu>() {
		}.getType());
	}

	/**
	 * @throws AppException 
	 * @Description: 获取未读消息数
	 * @param communityID
	 * @param unReadObject
	 * @Return：MHomeUnReadObject
	 * 
	 */
	@SuppressWarnings("serial")
	@Override
	public MHomeUnReadObject getUnReadFeedCount(String communityID,
			MHomeUnReadObject unReadObject) throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", communityID);
		// The whole unReadObject goes in the map under "source"; this is the only method here that
		// sends through requestPost.
		apiParams.put("source", unReadObject);

		String response = requestPost(Configuration.getPortalHomeUnread(mContext), apiParams);

		return JSONUtil.parseJSON(response, new TypeToken<MHomeUnReadObject>() {
		}.getType());
	}

	@SuppressWarnings("serial")
	@Override
	public List<TopicPreset> getTopicPresetAll(String communityID)
			throws AppException {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("communityID", communityID);

		// The caller supplies communityID here, unlike publish(), which reads it from the cache.
		String response = requestGet(Configuration.getTopicPresetList(mContext), apiParams);

		return JSONUtil.parseJSON(response, new TypeToken<List<TopicPreset>>() {
		}.getType());
	}

	@SuppressWarnings("serial")
	@Override
	public MPageObject<Map<String, Object>> getPortalList(String page, String count, String communityID, String tagID, String lon, String lat) throws AppException {

		Map<String, Object> apiParams = new HashMap<String, Object>();
		apiParams.put("page", page);
		apiParams.put("count", count);
		apiParams.put("communityID", communityID);
		apiParams.put("tagID", tagID);
		// Optional coordinates are handled the same way as in getPortalProduct: a blank lon or lat
		// is left out.
		if (!StringUtil.isBlank(lon))
			apiParams.put("lon", lon);
		if (!StringUtil.isBlank(lat))
			apiParams.put("lat", lat);
		String response = requestGet(
				Configuration.getPortalList(mContext), apiParams);
		// Items are decoded as Map<String,?> with no model class, so each entry keeps the keys of
		// the JSON object, and the values are whatever Gson produces for untyped JSON.
		return JSONUtil.parseJSON(response,
				new TypeToken<MPageObject<Map<String,?>>>() {
				}.getType());
	} 
}
