/*
 * Local store of a plaza person ranking, keyed by a person ID and a community ID; only the read
 * declares AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.community.MRankingPerson;

import java.util.List;

/**
 * 广场人员排行本地数据渠道
 */
public interface RankPersonProvider {

	List<MRankingPerson> getPersons(String pID, String cID) throws AppException;

	void insertPersons(String pID, String cID, List<MRankingPerson> entities);

	void deletePersons(String pID, String cID);
}
