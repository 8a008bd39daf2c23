/*
 * Declares the blocking community calls: lookup, listing and paging, joining and quitting,
 * contacts, and location data, each able to throw AppException. CommunityServiceImpl obtains an
 * implementation from ProviderFactory and calls these inside MAsyncTask.doBackground, which turns
 * each one into a callback-based service method.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import java.util.List;
import java.util.Map;

public interface CommunityProvider {

    MCommunity find(String pk) throws AppException;

    List<MCommunity> list() throws AppException;

    MCommunityConfig myCommunity() throws AppException;

    /**
     * CommunityServiceImpl passes a company ID as identify here.
     */
    MPageObject<MCommunity> outer(Integer page, Integer count, String identify) throws AppException;

    MReturnObject canAdd(String identify) throws AppException;

    /**
     * This overload takes only the community; the one below adds group, shop and an MAction.
     */
    MCommunityInfo join(String communityID) throws AppException;

    /**
     * Returns a raw Map, so callers must know the keys and cast the values themselves.
     */
    Map joinBySubID(String communityID, String personID) throws AppException;

    MCommunityInfo join(String communityID, String groupID, String shopID, MAction action) throws AppException;

    List<MCommunity> join2(String communityID, String communityName) throws AppException;

    /**
     * Argument order differs from the paged calls above: identify comes first, then page and
     * count. CommunityServiceImpl passes the community ID as identify and pages from 1.
     */
    MPageObject<MContactPerson> getAllContact(String identify, int page, int count, String orgID) throws AppException;

    MReturnObject quitCommunity(String communityID) throws AppException;

    MPageObject<MCommunityTag> getCommunityCategoryList(int page, int count) throws AppException;

    MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagID) throws AppException;

    MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String keyword, String orgID) throws AppException;

    MCommunityComplate getCommunityComplate(String communityID) throws AppException;

    MPageObject<MCommunity> listCommunityInLocation(String cityID, Integer page, Integer count, String companyID, String locationID) throws AppException;

    List<MCommunityLocationGrade> listLocationInCompany(String companyID) throws AppException;

    /**
     * Same result type as getAllContact, but identify comes last and there is no orgID.
     */
    MPageObject<MContactPerson> listAllContacts(int page, int count, String identify) throws AppException;

    Boolean isCompanyOpenRecharge(String identify) throws AppException;

    String judgePersonStatusInCommunity(String communityID, String openID) throws AppException;
}
