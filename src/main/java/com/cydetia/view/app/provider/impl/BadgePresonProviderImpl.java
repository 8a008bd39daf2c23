/*
 * Fetches badge person data from the server over HTTP GET and turns the JSON reply into
 * MReturnData holding a list of MBadgePerson. Each method fills a parameter map, takes its
 * endpoint from Configuration using the held context, and parses the reply with a Gson TypeToken.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.view.app.provider.BadgePersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工接口
 */
public class BadgePresonProviderImpl extends BaseHttpProvider implements
    BadgePersonProvider
{
    public BadgePresonProviderImpl(Context context)
    {
        super(context);
    }

    @Override
    public MReturnData<List<MBadgePerson>> getAllBadgePerson(String communityID)
        throws AppException
    {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        String jsonString = requestGet(Configuration.getAllBadgePerson(mContext), paramMap);
        // The anonymous TypeToken subclass carries the full generic type
        // MReturnData<List<MBadgePerson>> to Gson; a plain class literal would lose the list's
        // element type to erasure.
        MReturnData<List<MBadgePerson>> rdMBadgePerson = JSONUtil.parseJSON(jsonString,
            new TypeToken<MReturnData<List<MBadgePerson>>>()
            {
            }.getType());
        return rdMBadgePerson;
    }

    @Override
    public MReturnData<List<MBadgePerson>> getOneBadgePerson(String personID, String communityID)
        throws AppException
    {
        // Same request shape as getAllBadgePerson with personID added; both values go to
        // requestGet in one map.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("personID", personID);
        String jsonString = requestGet(Configuration.getOneBadgePerson(mContext), paramMap);
        MReturnData<List<MBadgePerson>> rdMBadgePerson = JSONUtil.parseJSON(jsonString,
            new TypeToken<MReturnData<List<MBadgePerson>>>()
            {
            }.getType());
        return rdMBadgePerson;
    }
}
