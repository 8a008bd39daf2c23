/*
 * Runs the feed operations over HTTP. Each method packs its arguments into a parameter map, calls
 * requestGet or requestPost from BaseHttpProvider on a URL taken from Configuration, and parses
 * the JSON reply with JSONUtil. Generic wrappers such as MPageObject and MReturnData are parsed
 * through a Gson TypeToken so that their element type survives erasure, while MFeed uses its Class
 * object. Lookups go out as GET, and deleting, sharing, praising and publishing go out as POST. A
 * few calls return the raw response text or discard it instead of parsing it.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MFeedUpload;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedProviderHttpImpl extends BaseHttpProvider implements FeedProvider{

    public FeedProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MFeed find(String feedID,String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedID);
        params.put("communityID", communityID);
        // The reply body is parsed directly as a single MFeed, with no page wrapper.
        String json = super.requestGet(Configuration.getFeedShow(mContext), params);

        MFeed mFeed = JSONUtil.parseJSON(json, MFeed.class);
        return mFeed;
    }

    @Override
    public MPageObject<MFeed> findTimelineFeed(String selectedCID, Integer page, Integer count, String sinceTime, String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        //一开始的类型为 1，3，5 、 11(公告)、13（签到）
        params.put("type", "1,3,5,11,13");
        // Optional filters are added only when StringUtil.isNotEmpty accepts them, so an empty
        // filter leaves its key out of the request entirely.
        if (StringUtil.isNotEmpty(selectedCID)) {
            params.put("communityID", selectedCID);
        }
        // String concatenation turns a null Integer into the text "null" instead of throwing.
        params.put("page", page + "");
        params.put("count", count + "");
        if (StringUtil.isNotEmpty(sinceTime)) {
            params.put("sinceTime", sinceTime);
        }
        if (StringUtil.isNotEmpty(maxTime)) {
            params.put("maxTime", maxTime);
        }
        if (StringUtil.isNotEmpty(groupID)) {
            params.put("groupID", groupID);
        }
        if (StringUtil.isNotEmpty(attentionCategoryID)) {
            params.put("attentionCategoryID", attentionCategoryID);
        }
        // tagID takes precedence: tagName is sent only when tagID is empty.
        if (StringUtil.isNotEmpty(tagID)) {
            params.put("tagID", tagID);
        } else if (StringUtil.isNotEmpty(tagName)) {
            params.put("tagName", tagName);
        }

        String json = requestGet(Configuration.getHomeTimeline(mContext), params);
        // The anonymous TypeToken subclass captures the full generic type MPageObject<MFeed> so
        // that Gson can build the nested list.
        Type type = new TypeToken<MPageObject<MFeed>>() {
        }.getType();
        MPageObject<MFeed> feeds = JSONUtil.parseJSON(json, type);
        return feeds;
    }

    @Override
    public MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String content) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        // String.valueOf on a null Integer also yields "null".
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("content", content);
        params.put("type", "1,3,5,11,13");
        String json = requestGet(Configuration.getSearchFeed(mContext), params);
        Type type = new TypeToken<MPageObject<MFeed>>() {
        }.getType();
        MPageObject<MFeed> mPageObject = JSONUtil.parseJSON(json, type);
        return mPageObject;
    }

    @Override
    public MPageObject<MFeed> getGroupFeed(String selectedCID, String page, String count, String type, String maxTime, String groupID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every argument is put unconditionally, nulls included, unlike the filtering in
        // findTimelineFeed; requestGet decides how null values are encoded.
        params.put("communityID", selectedCID);
        params.put("page", page);
        params.put("count", count);
        params.put("type", type);
        params.put("maxTime", maxTime);
        params.put("groupID", groupID);
        String json = requestGet(Configuration.getGroupFeed(mContext), params);
        // Named type2 because the parameter name type is already taken.
        Type type2 = new TypeToken<MPageObject<MFeed>>() {
        }.getType();
        MPageObject<MFeed> mPageObject = JSONUtil.parseJSON(json, type2);
        return mPageObject;
    }

    @Override
    public MPageObject<MFeed> getTopicFeed(Integer page, Integer count, String groupID, String topicID, String topicName, String type, String selectedCID, String maxTime) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("groupID", groupID);
        params.put("topicID", topicID);
        params.put("topicName", topicName);
        params.put("type", type);
        // The selectedCID argument travels under the communityID key, as in the other calls.
        params.put("communityID", selectedCID);
        params.put("maxTime", maxTime);
        String json = requestGet(Configuration.getTopicFeed(mContext), params);
        Type type2 = new TypeToken<MPageObject<MFeed>>() {
        }.getType();
        MPageObject<MFeed> mPageObject = JSONUtil.parseJSON(json, type2);
        return mPageObject;
    }

    @Override
    public MPageObject<MActionPerson> getPraisePerson(String feedID, String value, String selectedCID, String page) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedID);
        params.put("communityID", value);
        params.put("page", selectedCID);
        params.put("count", page+ "");
        String json = requestGet(Configuration.getPraisePerson(mContext), params);
        // Each page item is an MActionPerson rather than a feed.
        Type type = new TypeToken<MPageObject<MActionPerson>>() {
        }.getType();
        MPageObject<MActionPerson> persons = JSONUtil.parseJSON(json, type);
        return persons;
    }

    @Override
    public String getSharePage(String selectedCID, String shareId, int shareType) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", selectedCID);
        // With a null shareId the request still goes out, carrying only communityID.
        if(shareId != null){
            if(shareType == 1){
                params.put("feedID",shareId);
            }else{
                params.put("blogID",shareId);
            }
        }
        // A shareType of 1 picks both the feedID key and the feed share URL; any other value, such
        // as 2, uses blogID and the blog share URL. The response text is returned unparsed.
        if(shareType == 1){
            return  requestPost(Configuration.getShareFeed(mContext), params);
        }
        return  requestPost(Configuration.getShareBlog(mContext), params);
    }

    @Override
    public MError deleteFeed(String fid, String selectedCID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", fid);
        params.put("communityID", selectedCID);
        String json = requestPost(Configuration.deleteFeed(mContext), params);
        Type type = new TypeToken<MError>() {
        }.getType();
        // The server reply is handed back as an MError object.
        MError mError = JSONUtil.parseJSON(json, type);
        return mError;
    }

    @Override
    public MPageObject<MFeed> getUserFeed(String pid, String selectedCID, Integer page, Integer count, String type, String sinceTime) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("personID", pid);
        params.put("communityID", selectedCID);
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("type", type);
        params.put("maxTime", sinceTime);
        String json = requestGet(Configuration.getUserFeed(mContext),params);
        Type type2 = new TypeToken<MPageObject<MFeed>>() {
        }.getType();
        MPageObject<MFeed> mPageObject = JSONUtil.parseJSON(json, type2);
        return mPageObject;
    }

    @Override
    public MReturnObject insertFeed(String sms, boolean addWechat, MFeed mFeed, String communityID, HashMap<String, String> atPersons, HashMap<String, String> mentionedPersons, HashMap<String, String> groups, HashMap<String, String> catalogs, String topicID, Map<String, String> pics, Integer isNotify) throws AppException {
        // All publish data is wrapped in one MFeedUpload placed in the map under feedUpload, and
        // requestPost serializes that object.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        MFeedUpload feedUpload = new MFeedUpload();
        // The optional maps, topic and feed are set only when non-null, so the upload keeps its
        // own defaults otherwise; pics, isNotify, sms and addWechat are always set, even when
        // null.
        if(atPersons != null){
            feedUpload.setAtPersons(atPersons);
        }
        if(mentionedPersons != null){
            feedUpload.setPersons(mentionedPersons);
        }
        feedUpload.setSendNotice(isNotify);
        feedUpload.setPics(pics);
        if(groups != null){
            feedUpload.setGroups(groups);
        }
        if(catalogs != null){
            feedUpload.setCategories(catalogs);
        }
        if(topicID != null){
            feedUpload.setTopicPresetID(topicID);
        }
        if(mFeed != null){
            feedUpload.setmFeed(mFeed);
        }
        feedUpload.setSmsID(sms);
        feedUpload.setSendWeixin(addWechat);
        params.put("feedUpload", feedUpload);

        String json = requestPost(Configuration.insertFeed(mContext), params);
        Type type = new TypeToken<MReturnObject>() {
        }.getType();
        MReturnObject object = JSONUtil.parseJSON(json, type);
        return object;

    }


    @Override
    public void insertPraise(String fid, String selectedCID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", fid);
        params.put("communityID", selectedCID);
        // The response body is ignored, so nothing about the new praise is returned.
        requestPost(Configuration.insertPraise(mContext), params);
    }

    @Override
    public void deletePraise(String fid, String selectedCID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", fid);
        params.put("communityID", selectedCID);
        // This mirrors insertPraise with the same keys, posted to the delete URL, and its response
        // is also ignored.
        requestPost(Configuration.deletePraise(mContext), params);
    }

    @Override
    public MPageObject<MSearchFeed> search(String selectedCID, String value, Integer page, Integer count, String type) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", selectedCID);
        params.put("content", value);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        // sinceTime and maxTime are put with explicit null values, so the keys exist in the map
        // without a value.
        params.put("sinceTime", null);
        params.put("maxTime", null);
        params.put("type", "1,3,5,11,13");
        // The type argument is sent as tagName, while the type key keeps the fixed feed type list.
        params.put("tagName", type);

        // Configuration.getFeedSearch, getTheSMS, checkTheWechat and getSmsCount are called
        // without mContext, unlike the other endpoints in this class.
        String json = requestGet(Configuration.getFeedSearch(), params);
        Type type2 = new TypeToken<MPageObject<MSearchFeed>>() {
        }.getType();
        MPageObject<MSearchFeed> mPageObject = JSONUtil.parseJSON(json, type2);
        return mPageObject;
    }

    @Override
    public MPageObject<MFeedSms> getTheSMS(String communityID, String selectedCID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagID", communityID);
        params.put("communityID", selectedCID);
        String json = requestGet(Configuration.getTheSMS(), params);
        Type type2 = new TypeToken<MPageObject<MFeedSms>>() {
        }.getType();
        MPageObject<MFeedSms> mPageObject = JSONUtil.parseJSON(json, type2);
        return mPageObject;
    }

    @Override
    public MReturnData<Boolean> checkTheWechat(String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        String json = requestGet(Configuration.checkTheWechat(), params);
        Type type2 = new TypeToken<MReturnData<Boolean>>() {
        }.getType();
        // The wrapper holds a single Boolean rather than a page of items.
        MReturnData<Boolean> mPageObject = JSONUtil.parseJSON(json, type2);
        return mPageObject;
    }

    @Override
    public MReturnData<Integer> getSmsCount(String communityID)throws AppException{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        String json = requestGet(Configuration.getSmsCount(), params);
        Type type = new TypeToken<MReturnData<Integer>>() {
        }.getType();
        MReturnData<Integer> mSmsCount = JSONUtil.parseJSON(json, type);
        return mSmsCount;
    }

    // 工作圈：获取签到feedID
    @Override
    public String getMeetingPersonMeetingID(String communityID,String feedId,String meetingID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingID", feedId);
        params.put("personID", meetingID);
        params.put("companyID", communityID);
        // The response text is returned unparsed, and the caller has to read the JSON.
        String json = requestGet(Configuration.getMeetingID(mContext),params);
        return json;
    }
     @Override
     public String getMyFeedSendRangeFeedID(String communityID,String feedId,String meetingID,String type) throws AppException{
         Map<String, Object> params = new HashMap<String, Object>();
         params.put("feedID", feedId);
         params.put("personID", meetingID);
         // The type argument travels as publishRangeType, and the response is again returned as
         // raw text.
         params.put("publishRangeType", type);
         params.put("companyID", communityID);
         String json = requestGet(Configuration.getMyFeedSendRange(mContext),params);
         return json;
     }
    @Override
    public MReturnObject create(MFeedUpload dto, String communityID) throws AppException{return null;}
    @Override
    public List<MFeed> list(Integer page, Integer count, String sms, String communityID, String status, String title, String maxTimeFeedID, String criteria, String type) throws AppException{return null;}
    @Override
    public MPageObject<MFeed> listByPerson(Integer page, Integer count, String personID, String communityID, String title, String maxTimeFeedID) throws AppException{return null;}
    @Override
    public MFeed listByID(List<String> IDs, String communityID) throws AppException{return null;}
    @Override
    public MPageObject<MFeed> listByGroup(Integer page, Integer count, String sms, String communityID, String title, String maxTimeFeedID) throws AppException{return null;}
    @Override
    public MPageObject<MFeed> listByTopic(Integer page, Integer count, String sms, String communityID, String status, String title, String filterType, String maxTimeFeedID) throws AppException{return null;}
    @Override
    public void remove(String fid, String selectedCID) throws AppException{}

}
