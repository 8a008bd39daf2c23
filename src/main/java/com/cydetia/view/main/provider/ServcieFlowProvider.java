/*
 * Blocking fetch of a service flow's distribution, identified by flow id, community, order version
 * and order form id.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;

public interface ServcieFlowProvider {

    MReturnObject getDistribution(String aFlowID, String aCommunityID, String aOrderVersion, String aOrderFormID) throws AppException;
}
