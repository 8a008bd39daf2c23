/*
 * Lists and saves portal group records, with saves taking a key record plus the list; updateGroup
 * sets one group's unread time, unread count, publisher name and content by community and group
 * ID, and returns a boolean.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalGroup;

import java.util.List;

/**
 * 圈子列表数据渠道
 */
public interface PortalGroupProvider {

	List<MPortalGroup> list(MPortalGroup mPortalGroup) throws AppException;

	void saveGroup(MPortalGroup mPortalGroup, List<MPortalGroup> mPortalGroupList) throws AppException;

	boolean updateGroup(String cID, String gID, String unreadUpdateTime, Integer unreadCount,
			String publishPersonName, String content) throws AppException;
}
