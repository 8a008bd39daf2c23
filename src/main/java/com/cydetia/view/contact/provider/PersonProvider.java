/*
 * Declares the blocking person calls: profiles at several levels of detail, contact lists and
 * search, the blacklist, friend requests, and a few main-page and birthday lookups. Only some
 * methods declare AppException; the blacklist, friend, chat-check, main-page and open-app methods
 * declare none, so callers cannot rely on catching it for those.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.app.model.PersonPartyBirthInfo;
import com.seeyon.esn.entity.mainpage.MobileMainPage;
import java.util.List;
import java.util.Map;

public interface PersonProvider {

    /**
     * find, findCommon and findBasic return MPersonComplete, MPersonCommon and MPersonBasic; only
     * findBasic works without a community.
     */
    MPersonComplete find(String personId, String communityId) throws AppException;

    MPersonCommon findCommon(String personId, String communityId) throws AppException;

    MPersonBasic findBasic(String personId) throws AppException;

    /**
     * Takes the access token itself rather than a person ID.
     */
    MPersonCard current(String access_token) throws AppException;

    MPageObject<MContactPerson> list(Integer page, Integer count, String orgId, String communityId) throws AppException;

    List<MPersonAccount> accounts() throws AppException;

    /**
     * Community ID comes first here, before the term and paging, unlike list, which ends with the
     * community.
     */
    MPageObject<MContactPerson> search(String communityID, String term, Integer page, Integer count) throws AppException;

    MReturnData<Object> addToBlackList(String communityId, String personId);

    MReturnData<Integer> checkInBlackList(String communityId, String personId);

    void deleteInBlack(String communityId, String personId);

    MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityId);

    MReturnData<Integer> addFriend(String communityId, String personId, String applayContent);

    void deleteFriend(String communityId, String personId);

    MReturnData<String> dealApplyFriend(String inviteNotificationId, String communityId, String dealResult);

    MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count, String communityId);

    MReturnData<Boolean> getIMChatCheck(String personId, String communityId);

    MobileMainPage getPersonalSource(String communityID);

    MReturnData<PersonPartyBirthInfo> getPersonPartyBirthInfo(String companyID, String personID) throws AppException;

    MReturnData<String> getPersonPartyRecordBirthReminder(String companyID, String personID) throws AppException;

    /**
     * Returns a raw Map, so the keys and value types are left to the caller.
     */
    Map recordToServerOpenApp(String communityID, String personID);

    MContactPerson findContactPerson(String uid, String communityID) throws AppException;
}
