/*
 * Lists and saves group records, with saves taking a key group plus the list; updateGroup changes
 * one group's user status by community and group ID and returns a boolean.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;

import java.util.List;

/**
 * 我相关圈子列表数据渠道
 */
public interface PortalAllGroupProvider {

	List<MGroup> list(MGroup group) throws AppException;

	void saveGroup(MGroup group, List<MGroup> groupList) throws AppException;

	boolean updateGroup(String cID, String gID, Integer userStatus) throws AppException;
}
