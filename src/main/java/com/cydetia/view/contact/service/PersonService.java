/*
 * Asynchronous person operations: profile lookups, accounts, chat check, friend requests, the
 * blacklist, the personal main page and birthday information, each delivering its result to a
 * DataCallbackHandler.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.app.model.PersonPartyBirthInfo;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;

public interface PersonService {

    /**
     * find yields the full profile and findCommon the common one; both need the community as well
     * as the person.
     */
    void find(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler);

    void findCommon(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler);

    void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler);

    /**
     * The Boolean arrives wrapped in MReturnData rather than bare.
     */
    void getIMChatCheck(String personID, String communityID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler);

    /**
     * Community comes first here, then person, unlike find and findCommon.
     */
    void addFriend(String communityID, String personID, String applyContent,
            DataCallbackHandler<Void, Void, MReturnData<Integer>> handler);

    void dealApplyFriend(String inviteNotificationID, String communityID, String dealResult,
            DataCallbackHandler<Void, Void, MReturnData<String>> handler);

    void listBlack(Integer page, Integer count, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler);

    /**
     * Completion is signalled with a Void result, so only success or failure carries meaning.
     */
    void deleteInBlack(String communityID, String personID, DataCallbackHandler<Void, Void, Void> handler);

    void getPersonalSource(String communityID, DataCallbackHandler<Void, Void, MobileMainPage> handler);

    void getPersonPartyBirthInfo(String companyID, String personID,
            DataCallbackHandler<Void, Void, MReturnData<PersonPartyBirthInfo>> handler);
}
