/*
 * Local store of a plaza group ranking, keyed by a person ID and a community ID; only the read
 * declares AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.util.List;

/**
 * 广场群组排行本地数据渠道
 */
public interface RankGroupProvider {

	List<MGroupMini> getGroups(String pID, String cID) throws AppException;

	void deleteGroups(String pID, String cID);

	void insertGroups(String pID, String cID, List<MGroupMini> entities);
}
