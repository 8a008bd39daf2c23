/*
 * Holds the local group list in a table, with reads by example, whole-list replacement inside a
 * transaction, and a partial update of one group's unread counter and latest post. updateGroup
 * matches on community, the cached person ID and group ID, so rows stored for another person are
 * not touched.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子列表本地数据渠道实现类
 *
 */
public class PortalGroupDBProviderImpl extends BaseDaoProvider<MPortalGroup>
    implements PortalGroupProvider
{

    public static final String tableName = "cydetia_portal_group";

    public PortalGroupDBProviderImpl(Context context)
    {
        super(context, tableName);
    }

    @Override
    public List<MPortalGroup> list(MPortalGroup mPortalGroup) throws AppException
    {
        return find(mPortalGroup);
    }

    @Override
    public void saveGroup(MPortalGroup mPortalGroup,
        List<MPortalGroup> mPortalGroupList) throws AppException
    {
        beginTransaction();
        try {
            // delete then saveAll under one transaction; setTransactionSuccessful only after both
            // return, and endTransaction runs in finally.
            delete(mPortalGroup);
            saveAll(mPortalGroupList);

            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public boolean updateGroup(String cID, String gID, String unreadUpdateTime,
        Integer unreadCount, String publishPersonName, String content) throws AppException
    {
        Map<String, String> whereMap = new HashMap<String, String>();
        whereMap.put("cID", cID);
        // The person comes from the cache rather than a parameter, which limits the update to the
        // current person's rows.
        whereMap.put("uID", DJCacheUtil.readPersonID());
        whereMap.put("groupID", gID);

        // Only values that are set get written, so a caller can change one field alone; e.g.
        // unreadCount 3 with a null unreadUpdateTime and null publishPersonName updates only
        // unreadCount.
        ContentValues values = new ContentValues();
        if (unreadCount != null)
        {
            values.put("unreadCount", unreadCount);
        }

        if( StringUtil.isNotEmpty( unreadUpdateTime ))
        {
            values.put("unreadUpdateTime", unreadUpdateTime);
        }
        //更新最后一条动态
        if( publishPersonName != null )
        {
            // content is written together with publishPersonName whenever the name is non-null,
            // even if content itself is null.
            values.put("publishPersonName", publishPersonName);
            values.put("content", content);
        }
        // True only when exactly one row was updated; no match or several matches give false.
        return (update(tableName, values, whereMap) == 1);
    }

}
