/*
 * Fetches and changes community and contact data over HTTP for the CommunityProvider interface.
 * Each method builds a parameter map and sends it with requestGet or requestPost from
 * BaseHttpProvider to an address that Configuration gives for mContext. It then turns the JSON
 * reply into a model type with JSONUtil, using a TypeToken for generic types. The methods keep no
 * state of their own besides the inherited context, and none of them depends on another being
 * called first. AppException from the request or the parsing passes straight to the caller. The
 * exceptions to this pattern are getAllContact, which can return null without a request, and
 * judgePersonStatusInCommunity, which returns the raw reply.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: CommunityProviderHttpImpl.java
 * @Description: 社区类获取远程数据实现类
 * @Usage: CommunityProviderHttpImpl
 */

public class CommunityProviderHttpImpl extends BaseHttpProvider implements CommunityProvider {

    /**
     * The context is kept by the base class as mContext, which every method uses to resolve URLs
     * and string resources.
     */
    public CommunityProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MCommunity find(String pk) throws AppException {
        // The key pk is sent as communityID, and the reply is parsed directly into one MCommunity.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", pk);
        String result = requestGet(Configuration.getCommunityShow(mContext), params);
        return JSONUtil.parseJSON(result, MCommunity.class);
    }

    @Override
    public List<MCommunity> list() throws AppException {
        // No parameters are sent; the reply must be a JSON array, which is parsed into a list.
        String result = requestGet(Configuration.getCommunityList(mContext));
        return JSONUtil.parseJSON(result, new TypeToken<List<MCommunity>>() {
        }.getType());
    }

    @Override
    public MCommunityConfig myCommunity() throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The community_switch resource picks which single key is sent. For example, "3" sends
        // industryID from industry_key, "2" sends templateID and "1" sends companyID. Any other
        // value sends an empty map.
        if ("3".equals(mContext.getString(R.string.community_switch))) {
            params.put("industryID", mContext.getString(R.string.industry_key));
        } else if ("2".equals(mContext.getString(R.string.community_switch))) {
            params.put("templateID", mContext.getString(R.string.template_key));
        } else if ("1".equals(mContext.getString(R.string.community_switch))) {
            params.put("companyID", mContext.getString(R.string.company_key));
        }
        String result = requestGet(Configuration.getMyCommunity(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MCommunityConfig>() {
        }.getType());
    }

    @Override
    public MPageObject<MCommunity> outer(Integer page, Integer count, String identify) throws AppException {
        // page and count go as Integer objects, and identify is sent under the companyID key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("count", count);
        params.put("companyID", identify);
        String result = requestGet(Configuration.getOuterCommunityList(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MCommunity>>() {
        }.getType());
    }

    @Override
    public MReturnObject canAdd(String identify) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Asks the server whether the given community can be joined. The reply is parsed into an
        // MReturnObject.
        params.put("communityID", identify);
        String result = requestGet(Configuration.getCanAddCommunity(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MReturnObject>() {
        }.getType());
    }

    @Override
    public MCommunityInfo join(String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        // POST, because it changes membership on the server. It uses the same address as the
        // four-argument join below, but sends only communityID.
        String result = requestPost(Configuration.getJoinCommunity(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MCommunityInfo>() {
        }.getType());
    }

    @Override
    public Map joinBySubID(String communityID, String personID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("personID", personID);
        // Parsed into a raw Map, so callers read the reply fields by key.
        String result = requestPost(Configuration.getJoinCommunityBySubID(mContext), params);
        return JSONUtil.parseJSON(result, Map.class);
    }

    /**
     * Joins a community; extra entries of the action's JSON content are sent along,
     * except the community and group keys.
     */
    @Override
    public MCommunityInfo join(String communityID, String groupID, String shopID, MAction action) throws AppException {
        // communityID and groupID are always put first, and shopID only when it is non-null.
        // Entries copied from the action content later in the method can overwrite shopID but
        // never these two keys.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("groupID", groupID);

        if (shopID != null) {
            params.put("shopID", shopID);
        }

        // An action without content adds nothing. Otherwise its content must be a JSON object of
        // string values, or the parse fails.
        if (action != null && StringUtil.isNotEmpty(action.getContent())) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> dataMap = (Map<String, String>) JSONUtil.parseJSON(action.getContent(), type);

            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                // Keys that name the community or group (communityID, groupID, cID, gID, cName)
                // are dropped so the explicit arguments win. For example, content
                // {"cID":"9","inviter":"p1"} adds only inviter=p1.
                if (entry.getKey().equals("communityID") || entry.getKey().equals("groupID")

                        || entry.getKey().equals("cID") || entry.getKey().equals("gID") || entry.getKey().equals("cName")) {
                    continue;
                }

                params.put(entry.getKey(), entry.getValue());
            }
        }

        String result = requestPost(Configuration.getJoinCommunity(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MCommunityInfo>() {
        }.getType());
    }

    @Override
    public List<MCommunity> join2(String communityID, String communityName) throws AppException {
        // Sends both the ID and the name to a separate join endpoint and expects a list of
        // communities back, not a single MCommunityInfo.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("communityName", communityName);
        String result = this.requestPost(Configuration.getJoinCommunity2(mContext), param);
        return JSONUtil.parseJSON(result, new TypeToken<List<MCommunity>>() {
        }.getType());
    }

    @Override
    public MPageObject<MContactPerson> getAllContact(String identify, int page, int count, String orgID) throws AppException {
        // 如果没登录，直接返回null
        if (StringUtil.isBlank(AccessTokenKeeper.read().getAccess_token())) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", identify);
        // page and count are sent as strings here, and orgID only when it is not blank, so a blank
        // orgID asks without an organisation filter.
        params.put("page", page + "");
        params.put("count", count + "");
        if (StringUtil.isNotBlank(orgID)) {
            params.put("orgID", orgID);
        }
        String result = requestGet(Configuration.getPersonList(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MContactPerson>>() {
        }.getType());
    }

    @Override
    public MReturnObject quitCommunity(String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        // POST to the quit endpoint with only communityID. The server's answer comes back as an
        // MReturnObject.
        String result = requestPost(Configuration.getQuitCommunity(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MReturnObject>() {
        }.getType());
    }

    @Override
    public MPageObject<MCommunityTag> getCommunityCategoryList(int page, int count) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Pages through community categories. page and count are the only parameters, sent as
        // strings.
        params.put("page", page + "");
        params.put("count", count + "");
        String result = requestGet(Configuration.getCommunityCategory(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MCommunityTag>>() {
        }.getType());
    }

    @Override
    public MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // tagID selects the category, and page and count are sent as Integer objects.
        params.put("tagID", tagID);
        params.put("page", page);
        params.put("count", count);
        String result = requestGet(Configuration.getCategoryCommunityList(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MCommunity>>() {
        }.getType());
    }

    @Override
    public MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String keyword, String orgID)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The search keyword is sent as cName and orgID as companyID. Both are put even when null.
        params.put("cName", keyword);
        params.put("companyID", orgID);
        params.put("page", page + "");
        params.put("count", count + "");
        String result = requestGet(Configuration.getSearchCommunityList(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MCommunity>>() {
        }.getType());
    }

    @Override
    public MCommunityComplate getCommunityComplate(String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        // Parsed straight into an MCommunityComplate by class.
        String result = requestGet(Configuration.getCommunityComplate(mContext), params);
        return JSONUtil.parseJSON(result, MCommunityComplate.class);
    }

    @Override
    public MPageObject<MCommunity> listCommunityInLocation(String cityID, Integer page, Integer count, String companyID,
                                                           String locationID) throws AppException {
        // All five filters are put unconditionally, including null values, and page and count stay
        // Integer objects.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityID", cityID);
        params.put("page", page);
        params.put("count", count);
        params.put("companyID", companyID);
        params.put("locationID", locationID);

        String result = requestGet(Configuration.listCommunityInLocation(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MCommunity>>() {
        }.getType());
    }

    /* (non-Javadoc)
     * @see com.cydetia.view.contact.provider.CommunityProvider#listLocationInCompany(java.lang.String)
     */
    @Override
    public List<MCommunityLocationGrade> listLocationInCompany(String companyID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyID", companyID);
        // Lists the location grades under one company. The reply must be a JSON array.
        String result = requestGet(Configuration.listLocationInCompany(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<List<MCommunityLocationGrade>>() {
        }.getType());
    }

    /* (non-Javadoc)
     * @see com.cydetia.view.contact.provider.CommunityProvider#listAllContacts(int, int, java.lang.String)
     */
    @Override
    public MPageObject<MContactPerson> listAllContacts(int page, int count, String identify) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike getAllContact, this path makes no login check and sends no orgID, just page,
        // count and the community ID.
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("communityID", identify);
        String result = requestGet(Configuration.listAllContacts(mContext), params);
        return JSONUtil.parseJSON(result, new TypeToken<MPageObject<MContactPerson>>() {
        }.getType());
    }

    @Override
    public Boolean isCompanyOpenRecharge(String identify) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyID", identify);
        // The reply body must parse as a JSON boolean.
        String result = requestGet(Configuration.isCompanyOpenRecharge(mContext), params);
        return JSONUtil.parseJSON(result, Boolean.class);
    }

    /**
     * function: Judge the cached user's join status in the cached community.
     * The arguments are not used; the values come from the local cache.
     * @return the string
     * @throws AppException the app exception
     */
    @Override
    public String judgePersonStatusInCommunity(String communityID, String openID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("openID", CacheUserData.getInstance().readAccessToken().getOpenID());
        params.put("communityID", DJCacheUtil.readCommunityID());
        params.put("personID", DJCacheUtil.readPersonID());
        // The reply is returned as the raw response string without JSON parsing, so callers
        // interpret the status text themselves.
        return requestPost(Configuration.judgePersonStatusInCommunityUrl(mContext), params);
    }


}
