/*
 * Local store of a plaza's widget list, keyed by a person ID and a community ID; getWidgets may
 * throw AppException, while delete and insert declare none.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.community.MCommunityPlazaWidget;

import java.util.List;

/**
 * 广场栏目本地数据渠道
 */
public interface WidgetsReceiveProvider {

	List<MCommunityPlazaWidget> getWidgets(String pID, String cID) throws AppException;

	void deleteWidgets(String pID, String cID);

	void insertWidgets(String pID, String cID, List<MCommunityPlazaWidget> entities);
}
