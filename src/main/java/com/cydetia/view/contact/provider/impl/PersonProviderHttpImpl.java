/*
 * Performs person and contact operations against the server, as the network counterpart of
 * PersonProviderDaoImpl. Most methods build a parameter map, send it with requestGet or
 * requestPost to a Configuration URL, and parse the JSON reply with JSONUtil, using an anonymous
 * TypeToken when the result type is generic. Three methods go further. list returns null without a
 * request when no access token is stored; getPersonalSource writes the raw reply to a file before
 * parsing it; and getPersonPartyBirthInfo caches a successful result through DJCacheUtil.
 * recordToServerOpenApp drops any failure and returns null. Unlike GroupProviderHttpImpl, page and
 * count go into the map here as Integer objects rather than strings.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.app.model.PersonPartyBirthInfo;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonProviderHttpImpl extends BaseHttpProvider implements PersonProvider {

    /**
     * The context goes to BaseHttpProvider; mContext is used by every Configuration lookup and by
     * the file paths in getPersonalSource.
     */
    public PersonProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MPersonComplete find(String personId, String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // A GET with personID and communityID whose reply is parsed into the full MPersonComplete.
        params.put("personID", personId);
        params.put("communityID", communityId);
        String response = requestGet(Configuration.getPersonShow(mContext), params);
        return JSONUtil.parseJSON(response, MPersonComplete.class);
    }

    @Override
    public MPersonCommon findCommon(String personId, String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("personID", personId);
        params.put("communityID", communityId);
        return JSONUtil.parseJSON(
                requestGet(Configuration.getPersonCommon(mContext), params), MPersonCommon.class);
    }

    @Override
    public MPersonBasic findBasic(String personId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only personID is sent, so this lookup carries no community scope.
        params.put("personID", personId);
        return JSONUtil.parseJSON(
                requestGet(Configuration.getPersonBasic(mContext), params), MPersonBasic.class);
    }

    @Override
    public MPersonCard current(String access_token) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The token is passed by the caller and sent as an explicit parameter named access_token.
        params.put("access_token", access_token);
        return JSONUtil.parseJSON(
                requestGet(Configuration.getPersonCurrent(mContext), params), MPersonCard.class);
    }

    @Override
    public MPageObject<MContactPerson> list(Integer page, Integer count, String orgId,
            String communityId) throws AppException {
        // When the token held by AccessTokenKeeper is blank, no request is made and null is
        // returned, so callers must handle a null page.
        if (StringUtil.isBlank(AccessTokenKeeper.read().getAccess_token())) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // page and count are stored as Integer objects, not converted to text as in
        // GroupProviderHttpImpl; how they are written into the request is left to requestGet.
        params.put("page", page);
        params.put("count", count);
        params.put("orgID", orgId);
        params.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MContactPerson>>() {
        }.getType();
        MPageObject<MContactPerson> response = JSONUtil.parseJSON(
                requestGet(Configuration.getPersonList(mContext), params), type);

        return response;
    }

    @Override
    public List<MPersonAccount> accounts() throws AppException {
        // An empty map is still passed, so the request has no parameters; the reply is parsed as a
        // JSON array into a List<MPersonAccount>.
        Map<String, Object> params = new HashMap<String, Object>();
        Type type = new com.google.gson.reflect.TypeToken<List<MPersonAccount>>() {
        }.getType();
        return JSONUtil.parseJSON(
                requestGet(Configuration.getPersonAccount(mContext), params), type);
    }

    @Override
    public MPageObject<MContactPerson> search(String communityID, String term, Integer page, Integer count)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Parameter order is (communityID, term, page, count), with paging last, unlike list where
        // paging comes first.
        params.put("communityID", communityID);
        params.put("term", term);
        params.put("page", page);
        params.put("count", count);

        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MContactPerson>>() {
        }.getType();
        MPageObject<MContactPerson> response = JSONUtil.parseJSON(
                requestGet(Configuration.getSearchPerson(mContext), params), type);

        return response;
    }

    @Override
    public MReturnData<Object> addToBlackList(String communityId, String personId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        // The other person is sent as toPersonID, the same key the blacklist, friend and
        // chat-check calls use.
        data.put("toPersonID", personId);
        Type type = new com.google.gson.reflect.TypeToken<MReturnData<Object>>() {
        }.getType();
        MReturnData<Object> response = JSONUtil.parseJSON(
                requestPost(Configuration.addToBlackList(mContext), data), type);
        return response;
    }

    @Override
    public MReturnData<Integer> checkInBlackList(String communityId, String personId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("toPersonID", personId);
        Type type = new com.google.gson.reflect.TypeToken<MReturnData<Integer>>() {
        }.getType();
        // The check uses GET with the same two keys that addToBlackList posts; the Integer in the
        // reply is returned as parsed, with no interpretation here.
        MReturnData<Integer> response = JSONUtil.parseJSON(
                requestGet(Configuration.checkBlackList(mContext), data), type);
        return response;
    }

    @Override
    public void deleteInBlack(String communityId, String personId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("toPersonID", personId);
        // The reply is not read, so the caller learns nothing from it.
        requestPost(Configuration.deleteInBlackList(mContext), data);
    }

    @Override
    public MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("page", page);
        data.put("count", count);
        data.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MContactPerson>>() {
        }.getType();
        MPageObject<MContactPerson> response = JSONUtil.parseJSON(
                requestGet(Configuration.listBlackList(mContext), data), type);
        return response;
    }

    @Override
    public MReturnData<Integer> addFriend(String communityId, String personId, String applayContent) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("toPersonID", personId);
        // The server receives the application text under the key applayContent, spelled like the
        // parameter.
        data.put("applayContent", applayContent);
        Type type = new com.google.gson.reflect.TypeToken<MReturnData<Integer>>() {
        }.getType();
        MReturnData<Integer> response = JSONUtil.parseJSON(
                requestPost(Configuration.addFriend(mContext), data), type);
        return response;
    }

    @Override
    public void deleteFriend(String communityId, String personId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("toPersonID", personId);
        requestPost(Configuration.deleteFriend(mContext), data);
    }

    @Override
    public MReturnData<String> dealApplyFriend(String inviteNotificationId, String communityId, String dealResult) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("inviteNotificationID", inviteNotificationId);
        // dealResult is passed through unchanged; no values are checked here.
        data.put("dealResult", dealResult);
        Type type = new com.google.gson.reflect.TypeToken<MReturnData<String>>() {
        }.getType();
        MReturnData<String> response = JSONUtil.parseJSON(
                requestPost(Configuration.dealApplyFriend(mContext), data), type);
        return response;
    }

    @Override
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count,
            String communityId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("page", page);
        data.put("count", count);
        data.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MPersonPlatform>>() {
        }.getType();
        MPageObject<MPersonPlatform> response = JSONUtil.parseJSON(
                requestGet(Configuration.getAllPersonInCommunity(mContext), data), type);
        return response;
    }

    @Override
    public MReturnData<Boolean> getIMChatCheck(String personId, String communityId) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The Boolean in the reply is returned wrapped in MReturnData, with no local check on the
        // two ids.
        data.put("toPersonID", personId);
        data.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MReturnData<Boolean>>() {
        }.getType();
        MReturnData<Boolean> response = JSONUtil.parseJSON(
                requestGet(Configuration.getIMChatCheck(mContext), data), type);
        return response;
    }

    @Override
    public MobileMainPage getPersonalSource(String communityID) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityID);
        // The raw JSON text is kept in a local so the same string can be saved to disk and then
        // parsed below.
        String Json = requestGet(Configuration.getPersonalSource(mContext), data);
        // The three directories are created in this order with mkdir, which makes only the last
        // element of a path and does nothing if the directory already exists; its boolean result
        // is not checked.
        File filecust = new File(Configuration.getPersonalSourceCusDirPath(mContext));
        if (!filecust.exists()) {
            filecust.mkdir();
        }
        File filepre = new File(Configuration.getPersonalSourcePreDirPath(mContext));
        if (!filepre.exists()) {
            filepre.mkdir();
        }
        File file = new File(Configuration.getPersonalSourceDirPath(mContext));
        if (!file.exists()) {
            file.mkdir();
        }

        // The file is deleted and created again, so each call leaves only the newest reply on
        // disk.
        File file2 = new File(Configuration.getPersonalSourceFilePath(mContext));

        if (file2.exists()) {
            file2.delete();
        }
        // If createNewFile throws, the stack trace is printed and the method still goes on to
        // writeToFile and to parsing.
        try {
            file2.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileUtil.writeToFile(file2, Json);

        // MobileMainPage is not generic, so the TypeToken only yields the plain class; parsing
        // uses the in-memory string, not the file just written.
        Type type = new com.google.gson.reflect.TypeToken<MobileMainPage>() {
        }.getType();
        MobileMainPage response = JSONUtil.parseJSON(Json, type);
        return response;
    }

    @Override
    public MReturnData<PersonPartyBirthInfo> getPersonPartyBirthInfo(String companyID, String personID)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // companyID and personID are added only when StringUtil.isEmpty returns false for them, so
        // an empty id is left out instead of being sent blank.
        if (!StringUtil.isEmpty(companyID)) {
            params.put("companyID", companyID);
        }
        if (!StringUtil.isEmpty(personID)) {
            params.put("personID", personID);
        }
        MReturnData<PersonPartyBirthInfo> returBirResultHttp = JSONUtil.parseJSON(
                requestGet(Configuration.getPersonPartyBirthInfo(mContext), params),
                new com.google.gson.reflect.TypeToken<MReturnData<PersonPartyBirthInfo>>() {
                }.getType());
        // The result is cached only when it parsed, reports success and has content; that content
        // is then serialised again with a new Gson and kept under partyBirthInfo. The same object
        // is returned either way, failed replies included.
        if (returBirResultHttp != null && returBirResultHttp.isSuccess()) {
            if (returBirResultHttp.getContent() != null) {
                PersonPartyBirthInfo pbInfo = returBirResultHttp.getContent();
                String content = new Gson().toJson(pbInfo);
                if (!StringUtil.isEmpty(content)) {
                    DJCacheUtil.keep("partyBirthInfo", content);
                }
            }
        }
        return returBirResultHttp;
    }

    @Override
    public MReturnData<String> getPersonPartyRecordBirthReminder(String companyID, String personID)
            throws AppException {
        Map<String, Object> data = new HashMap<String, Object>();
        // Uses the same optional-parameter rule as getPersonPartyBirthInfo, so either id can be
        // left out of the request.
        if (!StringUtil.isEmpty(companyID)) {
            data.put("companyID", companyID);
        }
        if (!StringUtil.isEmpty(personID)) {
            data.put("personID", personID);
        }

        Type type = new com.google.gson.reflect.TypeToken<MReturnData<String>>() {
        }.getType();
        MReturnData<String> response = JSONUtil.parseJSON(
                requestGet(Configuration.getPersonRecordBirthReminder(mContext), data), type);
        return response;
    }

    @Override
    public Map recordToServerOpenApp(String communityID, String personID) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityID);
        data.put("personID", personID);

        // Any Exception from the request is caught and dropped, so none reaches the caller; the
        // method always returns null whatever the server replies.
        try {
            requestGet(Configuration.getLoginRecordUrl(mContext), data);
        } catch (Exception e) {
            // 上报失败时忽略
        }

        return null;

    }

    @Override
    public MContactPerson findContactPerson(String uid, String communityID) throws AppException {
        return null;
    }

}
