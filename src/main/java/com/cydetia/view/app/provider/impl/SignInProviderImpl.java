/*
 * Calls the server's sign-in endpoints: posting a sign-in with tag, community, location and mood,
 * checking sign-in state for a period, and fetching personal and group sign-in history pages. Each
 * method builds a parameter map, takes its URL from Configuration with the held context, sends the
 * request and parses the JSON with a Gson TypeToken into its return type. Only addSignIn uses
 * POST; the other four use GET.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SignInProviderImpl extends BaseHttpProvider implements SignInProvider {

	public SignInProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnObject addSignIn(final String tagName,
			final String communityID, final String lbs, final String mood)
			throws AppException {
		// All four values go into the map as given, null ones included.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tagName", tagName);
		paramMap.put("communityID", communityID);
		paramMap.put("lbs", lbs);
		paramMap.put("mood", mood);
		
		// The reply is parsed into a plain MReturnObject rather than an MReturnData wrapper.
		String jsonString=requestPost(Configuration.getSignInUrl(mContext), paramMap);
		MReturnObject rdMReturnObject = JSONUtil.parseJSON(jsonString,
				new TypeToken<MReturnObject>() {
				}.getType());
		return rdMReturnObject;
	}

	@Override
	public MReturnData<MPersonSign> checkSignIn(String tagName,
			String communityID, String period) throws AppException {
		// checkSignIn and getSignInHistory send the same three parameters to different URLs and
		// differ only in the type the reply is parsed into.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tagName", tagName);
		paramMap.put("communityID", communityID);
		paramMap.put("period", period);
		String jsonString = requestGet(
				Configuration.getCheckSignOn(mContext), paramMap);
		MReturnData<MPersonSign> rdMPersonSign = JSONUtil.parseJSON(jsonString,
				new TypeToken<MReturnData<MPersonSign>>() {
				}.getType());
		return rdMPersonSign;
	}

	@Override
	public MPageObject<MPersonMood> getSignInHistory(String tagName,
			String communityID, String period) throws AppException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tagName", tagName);
		paramMap.put("communityID", communityID);
		paramMap.put("period", period);
		String jsonString = requestGet(
				Configuration.getSignInHistoryUrl(mContext), paramMap);
		MPageObject<MPersonMood> rdMPersonMood = JSONUtil.parseJSON(jsonString,
				new TypeToken<MPageObject<MPersonMood>>() {
				}.getType());
		return rdMPersonMood;
	}
	@Override
	public MPageObject<MSignGroup> getGroupSignInList(String communityID,
			String groupID,int page) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("communityID", communityID);
		// page is boxed to an Integer in the map.
		paramMap.put("page", page);
		// groupID is sent only when it has non-blank text; e.g. groupID "  " gives a map holding
		// only communityID and page.
		if (!StringUtil.isBlank(groupID)) {
			paramMap.put("groupID", groupID);
		}
		String	jsonstring=	requestGet(
				Configuration.getGroupSignInHistoryUrl(mContext),paramMap);

		// The TypeToken keeps MPageObject<MSignGroup> for Gson so the page items come back as
		// MSignGroup.
		MPageObject<MSignGroup> rdMPageObject = JSONUtil.parseJSON(jsonstring,
				new TypeToken<MPageObject<MSignGroup>>() {
				}.getType());
		return rdMPageObject;
	}

	@Override
	public MPageObject<MDateMood> getPersonSignInList(String groupID,
													  String communityID,int page,int count) {
		// Unlike getGroupSignInList, groupID is always put in the map here, null included,
		// together with page and count for paging.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("communityID", communityID);
		paramMap.put("groupID", groupID);
		paramMap.put("page", page);
		paramMap.put("count", count);
		String jsonstring=requestGet(
				Configuration.getPersonSignInHistoryUrl(mContext), paramMap);
		// Parsed into a page of MDateMood entries with the same TypeToken approach.
		MPageObject<MDateMood> rdMPageObject = JSONUtil.parseJSON(jsonstring,
				new TypeToken<MPageObject<MDateMood>>() {
				}.getType());
		return rdMPageObject;
	}

}
