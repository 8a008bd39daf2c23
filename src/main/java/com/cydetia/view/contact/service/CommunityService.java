/*
 * Asynchronous community operations: each method returns at once and delivers its result to a
 * DataCallbackHandler whose last type argument is the result type. CommunityServiceImpl implements
 * them by wrapping a CommunityProvider call, or a local cache read, in an MAsyncTask. The two
 * contact methods use String as the middle type argument where all the others use Void.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.other.model.KeyValue;

import java.util.List;

public interface CommunityService {

    void joinCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> handler);

    void accessCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, MCommunity> handler);

    /**
     * Results come as KeyValue pairs keyed by community, built from the provider's community list.
     */
    void getCommunityMsg(String personID, String communityID,
            DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler);

    /**
     * Each CommunityCategoryView holds two categories, so n tags yield (n + 1) / 2 rows; for
     * example, 5 tags give 3.
     */
    void getCommunityCategory(Integer page, Integer count, DataCallbackHandler<Void, Void, List<CommunityCategoryView>> handler);

    void getTagCommunityList(Integer page, Integer count, String tagID, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

    /**
     * companyID is forwarded to the provider's outer call as its identify argument.
     */
    void getOuterCommunityList(Integer page, Integer count, String companyID,
            DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

    void getSearchCommunity(Integer page, Integer count, String keyword, String companyID,
            DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

    void listCommunityInLocation(String cityID, Integer page, Integer count, String companyID, String locationID,
            DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

    void listLocationInCompany(String companyID, DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>> handler);

    /** 社区全部联系人：先读本地缓存，没有时从服务器取并缓存 */
    void getUserFromLocalElseNet(String communityID, String orgID, DataCallbackHandler<Void, String, List<MContactPerson>> handler);

    /** 从服务器取社区全部联系人并缓存 */
    void getAllUsers(String communityID, String orgID, DataCallbackHandler<Void, String, List<MContactPerson>> handler);
}
