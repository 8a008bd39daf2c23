/*
 * Holds the local list of groups related to the user in a table, with reads by example, whole-list
 * replacement inside a transaction, and an update of one group's userStatus.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.app.provider.PortalAllGroupProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我相关圈子列表本地数据渠道实现类
 *
 */
public class PortalAllGroupDBProviderImpl extends BaseDaoProvider<MGroup>
    implements PortalAllGroupProvider
{

    public static final String tableName = "cydetia_portal_all_group";

    public PortalAllGroupDBProviderImpl(Context context)
    {
        super(context, tableName);
    }

    @Override
    public List<MGroup> list(MGroup Group) throws AppException
    {
        return find(Group);
    }

    @Override
    public void saveGroup(MGroup group, List<MGroup> GroupList)
        throws AppException
    {
        beginTransaction();
        try {
            // delete and saveAll share one transaction; setTransactionSuccessful is reached only
            // if both return, and endTransaction always runs in finally.
            delete(group);
            saveAll(GroupList);

            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public boolean updateGroup(String cID, String gID, Integer userStatus)
        throws AppException
    {
        // Rows are matched on both cID and gID; true is returned only when exactly one row
        // changed, so zero matches and several matches both give false.
        Map<String, String> whereMap = new HashMap<String, String>();
        whereMap.put("cID", cID);
        whereMap.put("gID", gID);

        ContentValues values = new ContentValues();
        values.put("userStatus", userStatus);
        return (update(tableName, values, whereMap) == 1);
    }

}
