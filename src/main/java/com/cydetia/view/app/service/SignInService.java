/*
 * Callback forms of the sign-in calls; each takes a DefaultDataCallbackHandler rather than the
 * plain DataCallbackHandler used by the other services here.
 */
package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

public interface SignInService {

    void getSignInHistory(String tagName, String communityID, String period, DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>> handler);

    void addSignIn(String tagName, String communityID, String lbs, String mood, DefaultDataCallbackHandler<Void, Void, MReturnObject> handler);

    /**
     * Takes the same arguments as the provider's checkSignIn and delivers its MReturnData of
     * MPersonSign.
     */
    void checkSignOn(String tagName, String communityID, String period, DefaultDataCallbackHandler<Void, Void, MReturnData<MPersonSign>> handler);

    /**
     * The paged list calls take int pages, so a page value cannot be null here.
     */
    void getGroupSignInList(String communityID, String groupID, int page, DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>> handler);

    void getPersonSignInList(String groupID, String communityID, int page, int count, DefaultDataCallbackHandler<Void, Void, MPageObject<MDateMood>> handler);
}
