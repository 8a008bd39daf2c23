/*
 * Declares the sign-in calls: adding a sign-in with location and mood, checking a sign-in and
 * listing history for a tag, community and period, and paging the group and personal sign-in
 * lists.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

public interface SignInProvider {

    MReturnObject addSignIn(String tagName, String communityID, String lbs, String mood) throws AppException;

    MReturnData<MPersonSign> checkSignIn(String tagName, String communityID, String period) throws AppException;

    MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String period) throws AppException;

    /**
     * Unlike the calls above, this call and the next declare no AppException, so an implementation
     * can only fail with unchecked exceptions.
     */
    MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page);

    MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count);
}
