/*
 * Blocking ad calls: fetch the current ad for a person and community, and record a visit with a
 * given record type.
 */
package com.cydetia.view.login.provider;

import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

public interface AdProvider {

    MReturnData<MAdModel> getCurrentAd(String personID, String communityID);

    MReturnData<String> recordVisitAd(String adID, String personID, String communityID, String recordType);
}
