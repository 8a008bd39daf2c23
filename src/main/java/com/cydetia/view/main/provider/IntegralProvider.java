/*
 * Blocking lookup of a member's integral records in a community, returned as a page of
 * MMemberIntegral; failures throw AppException.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;

public interface IntegralProvider {

    MPageObject<MMemberIntegral> getMemberIntegral(String aCommunityID) throws AppException;
}
