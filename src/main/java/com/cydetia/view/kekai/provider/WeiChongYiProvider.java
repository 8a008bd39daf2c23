/*
 * Blocking call that adds a pet record and reports failure as an AppException.
 */
package com.cydetia.view.kekai.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;

public interface WeiChongYiProvider {

    MReturnObject addNewPetInfo() throws AppException;
}
