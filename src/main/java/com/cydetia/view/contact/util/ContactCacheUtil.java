/*
 * Deletes the cached address rows for the person and community IDs currently in DJCacheUtil, using
 * a new AddressDao and its writable database.
 */
package com.cydetia.view.contact.util;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 本地通讯录缓存（cydetia_address）：清空当前用户在当前社区的缓存，下次读通讯录时重新从服务器取。
 */
public class ContactCacheUtil {

    public static void clear() {
        AddressDao dao = new AddressDao(DJUtil.application());
        dao.deleteFromPerson(dao.getWritableDatabase(), DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
    }
}
