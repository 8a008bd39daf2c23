/*
 * Wraps the group-related server calls behind GroupProvider. Each method copies its arguments into
 * a fresh HashMap under the server's parameter names. It then sends the map with the inherited
 * requestGet or requestPost to a URL that Configuration resolves with the stored mContext. Where a
 * result is expected, JSONUtil.parseJSON turns the JSON reply into model objects. Read calls use
 * GET and return a single MGroup, an MReturnObject or an MPageObject page; the join, quit and
 * approval calls use POST and return nothing. No fields are kept between calls, so the methods
 * have no required call order.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GroupProviderHttpImpl extends BaseHttpProvider implements GroupProvider {

    /**
     * The context goes to BaseHttpProvider; its mContext field is what every method passes to
     * Configuration to build the request URL.
     */
    public GroupProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MGroup find(String communityId, String groupId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);
        params.put("groupID", groupId);
        // A single GET whose whole reply is parsed into one MGroup; nothing is checked before
        // parsing.
        String response = requestGet(Configuration.getGroupShow(mContext), params);
        return JSONUtil.parseJSON(response, MGroup.class);
    }

    @Override
    public void joinGroup(String communityID, String groupId, String result) throws AppException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityID);
        data.put("groupID", groupId);
        // The third argument travels under the key groupType, not result, so callers must pass the
        // group type here.
        data.put("groupType", result);
        requestPost(Configuration.getMobileUrl(mContext, R.string.group_join), data);
    }

    @Override
    public void quitGroup(String communityID, String groupId, String result) throws AppException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityID);
        data.put("groupID", groupId);
        // The same payload as joinGroup, posted to the group_quit resource URL instead; the reply
        // is not read, so nothing from it reaches the caller.
        data.put("groupType", result);
        requestPost(Configuration.getMobileUrl(mContext, R.string.group_quit), data);
    }

    @Override
    public MReturnObject checkGroup(String communityID, String groupIds) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        // groupIds is sent unchanged as one string under groupIDs, so any list of several ids must
        // already be joined by the caller.
        params.put("groupIDs", groupIds);
        String response = requestGet(Configuration.getMobileUrl(mContext, R.string.group_check), params);
        return JSONUtil.parseJSON(response, MReturnObject.class);
    }

    @Override
    public MGroup getUserGroups(String groupId, String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // This overload takes (groupId, communityId), the reverse of find's order, and returns one
        // MGroup from the getUserGroups URL, unlike the two paged overloads further down.
        params.put("groupID", groupId);
        params.put("communityID", communityId);
        String response = requestGet(Configuration.getUserGroups(mContext), params);
        return JSONUtil.parseJSON(response, MGroup.class);
    }

    @Override
    public MPageObject<MGroupPerson> getGroupMembers(Integer page, Integer count, String groupId,
            String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The empty-string concatenation turns the Integer into text, so page 2 is sent as "2"; a
        // null Integer becomes the text "null" rather than being left out.
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("groupID", groupId);
        params.put("communityID", communityId);
        // The anonymous TypeToken subclass keeps the full generic type MPageObject<MGroupPerson>,
        // which erasure would otherwise lose, so Gson can build MGroupPerson elements instead of
        // plain maps.
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroupPerson>>() {
        }.getType();
        MPageObject<MGroupPerson> response = JSONUtil.parseJSON(
                requestGet(Configuration.getGroupMembers(mContext), params), type);
        return response;
    }

    @Override
    public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String communityId)
            throws AppException {

        // Lists by community only, through getAllUserGroups; the four-argument overload below adds
        // personID and uses getAssignUserGroups.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroup>>() {
        }.getType();
        MPageObject<MGroup> response = JSONUtil.parseJSON(
                requestGet(Configuration.getAllUserGroups(mContext), params), type);
        return response;
    }

    @Override
    public MPageObject<MGroup> searchGroup(Integer page, Integer count, String term, String communityId)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        // term is passed as given, with no trimming or empty check.
        params.put("term", term);
        params.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroup>>() {
        }.getType();
        MPageObject<MGroup> response = JSONUtil.parseJSON(
                requestGet(Configuration.searchGroup(mContext), params), type);
        return response;
    }

    @Override
    public MPageObject<MGroupMessage> getGroupMessage(Integer page, Integer count, String groupId,
            String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("groupID", groupId);
        params.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroupMessage>>() {
        }.getType();
        MPageObject<MGroupMessage> response = JSONUtil.parseJSON(
                requestGet(Configuration.getGroupMessage(mContext), params), type);
        return response;
    }

    @Override
    public void joinApproveGroup(String communityId, String groupId, String personId, String result,
            String inviteNotificationId, String refuseReason) throws AppException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("groupID", groupId);
        data.put("personID", personId);
        // result carries the approval decision; refuseReason is put into the map whatever its
        // value, null included.
        data.put("result", result);
        data.put("inviteNotificationID", inviteNotificationId);
        data.put("refuseReason", refuseReason);
        requestPost(Configuration.joinApproveGroup(mContext), data);
    }

    @Override
    public void quitApproveGroup(String communityId, String groupId, String personId, String result,
            String inviteNotificationId) throws AppException {

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("communityID", communityId);
        data.put("groupID", groupId);
        data.put("personID", personId);
        data.put("result", result);
        // The same keys as joinApproveGroup without a refuseReason entry, posted to the
        // quitApproveGroup URL.
        data.put("inviteNotificationID", inviteNotificationId);
        requestPost(Configuration.quitApproveGroup(mContext), data);

    }

    @Override
    public MPageObject<MGroupAndMembers> getRecommendGroups(String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only communityID is sent; no page or count goes out, even though the reply is parsed as
        // a page object.
        params.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroupAndMembers>>() {
        }.getType();
        MPageObject<MGroupAndMembers> response = JSONUtil.parseJSON(
                requestGet(Configuration.getRecommendGroups(mContext), params), type);
        return response;
    }

    @Override
    public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String personId,
            String communityId) throws AppException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        // personID selects whose groups are listed, which is what separates this overload from the
        // three-argument one.
        params.put("personID", personId);
        params.put("communityID", communityId);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroup>>() {
        }.getType();
        MPageObject<MGroup> response = JSONUtil.parseJSON(
                requestGet(Configuration.getAssignUserGroups(mContext), params), type);
        return response;
    }

    @Override
    public MPageObject<MGroupPerson> searchMembersFormGroup(Integer page, Integer count,
            String groupId, String communityId, String content) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("groupID", groupId);
        params.put("communityID", communityId);
        // content is the member search text; the method name is spelled as GroupProvider declares
        // it, so a rename must change both.
        params.put("content", content);
        Type type = new com.google.gson.reflect.TypeToken<MPageObject<MGroupPerson>>() {
        }.getType();
        MPageObject<MGroupPerson> response = JSONUtil.parseJSON(
                requestGet(Configuration.searchMembersFormGroup(mContext), params), type);
        return response;
    }
}
