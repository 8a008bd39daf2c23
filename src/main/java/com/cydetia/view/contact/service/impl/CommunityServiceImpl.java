/*
 * Implements the community service by running each CommunityProvider call inside an MAsyncTask
 * built with the caller's handler, so the return value of doBackground is the result the handler
 * is typed for. Most methods forward the call unchanged. getCommunityMsg and getCommunityCategory
 * reshape the result, and the two contact methods read or fill a local contact table through
 * AddressDao, keyed by the person ID stored in DJCacheUtil and the community ID. A null provider
 * result passes on as a null result.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseService, which supplies the mContext used for the provider lookup and the contact
 * table.
 */
public class CommunityServiceImpl extends BaseService implements CommunityService {

    /** 取全部联系人时每页的人数 */
    private static final int CONTACT_PAGE_SIZE = 200;

    public CommunityServiceImpl(Context context) {
        super(context);
    }

    /**
     * The provider is looked up through ProviderFactory on every call; nothing is held in a field.
     */
    private CommunityProvider provider() {
        return ProviderFactory.getCommunityHttpProvider(mContext);
    }

    @Override
    public void joinCommunity(String personID, final String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> handler) {
        // Each method builds a new task around the handler and executes it immediately; the
        // provider call is made inside doBackground.
        new MAsyncTask<Void, Void, MCommunityInfo>(handler) {
            @Override
            protected MCommunityInfo doBackground(Void... params) {
                return provider().join(communityID);
            }
        }.execute();
    }

    @Override
    public void accessCommunity(String personID, final String communityID, DataCallbackHandler<Void, Void, MCommunity> handler) {
        new MAsyncTask<Void, Void, MCommunity>(handler) {
            @Override
            protected MCommunity doBackground(Void... params) {
                return provider().find(communityID);
            }
        }.execute();
    }

    /**
     * 当前用户加入的社区，值为 0
     */
    @Override
    public void getCommunityMsg(String personID, String communityID,
            DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler) {
        new MAsyncTask<Void, Void, List<KeyValue<MCommunity, Integer>>>(handler) {
            @Override
            protected List<KeyValue<MCommunity, Integer>> doBackground(Void... params) {
                List<MCommunity> communities = provider().list();
                // A null list passes through as a null result instead of an empty one.
                if (communities == null) {
                    return null;
                }
                // The list is copied into a sized array because ArrayUtil.arrayToMap takes an
                // array.
                return ArrayUtil.arrayToMap(communities.toArray(new MCommunity[communities.size()]));
            }
        }.execute();
    }

    /**
     * 社区分类，每行左右两个
     */
    @Override
    public void getCommunityCategory(final Integer page, final Integer count,
            DataCallbackHandler<Void, Void, List<CommunityCategoryView>> handler) {
        new MAsyncTask<Void, Void, List<CommunityCategoryView>>(handler) {
            @Override
            protected List<CommunityCategoryView> doBackground(Void... params) {
                MPageObject<MCommunityTag> tags = provider().getCommunityCategoryList(page, count);
                // A missing page or missing content yields null, while empty content yields an
                // empty list.
                if (tags == null || tags.getContent() == null) {
                    return null;
                }
                List<MCommunityTag> content = tags.getContent();
                List<CommunityCategoryView> views = new ArrayList<CommunityCategoryView>();
                // Steps two tags per row; with 5 tags, i takes 0, 2 and 4, giving 3 rows, and the
                // last row has no right item.
                for (int i = 0; i < content.size(); i += 2) {
                    CommunityCategoryView view = new CommunityCategoryView();
                    view.setxLeftView(content.get(i));
                    // Guards the odd tail so get(i + 1) never runs past the end.
                    if (i + 1 < content.size()) {
                        view.setxRightView(content.get(i + 1));
                    }
                    views.add(view);
                }
                return views;
            }
        }.execute();
    }

    @Override
    public void getTagCommunityList(final Integer page, final Integer count, final String tagID,
            DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                return provider().getTagCommunityList(page, count, tagID);
            }
        }.execute();
    }

    @Override
    public void getOuterCommunityList(final Integer page, final Integer count, final String companyID,
            DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                // companyID is passed as the identify argument of outer.
                return provider().outer(page, count, companyID);
            }
        }.execute();
    }

    @Override
    public void getSearchCommunity(final Integer page, final Integer count, final String keyword, final String companyID,
            DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                return provider().getSearchCommunityList(page, count, keyword, companyID);
            }
        }.execute();
    }

    @Override
    public void listCommunityInLocation(final String cityID, final Integer page, final Integer count, final String companyID,
            final String locationID, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                return provider().listCommunityInLocation(cityID, page, count, companyID, locationID);
            }
        }.execute();
    }

    @Override
    public void listLocationInCompany(final String companyID, DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>> handler) {
        new MAsyncTask<Void, Void, List<MCommunityLocationGrade>>(handler) {
            @Override
            protected List<MCommunityLocationGrade> doBackground(Void... params) {
                return provider().listLocationInCompany(companyID);
            }
        }.execute();
    }

    @Override
    public void getUserFromLocalElseNet(final String communityID, final String orgID,
            DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
        new MAsyncTask<Void, String, List<MContactPerson>>(handler) {
            @Override
            protected List<MContactPerson> doBackground(Void... params) {
                // Checks the local table first, keyed by the current person ID from DJCacheUtil
                // and the community; orgID plays no part in this read.
                List<MContactPerson> persons = new AddressDao(mContext).findAllPersonByUid(DJCacheUtil.readPersonID(), communityID);
                // Null and empty both count as a cache miss, so an empty cached list always
                // triggers the network load.
                if (persons != null && persons.size() > 0) {
                    return persons;
                }
                return loadAllUsers(communityID, orgID);
            }
        }.execute();
    }

    @Override
    public void getAllUsers(final String communityID, final String orgID, DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
        new MAsyncTask<Void, String, List<MContactPerson>>(handler) {
            @Override
            protected List<MContactPerson> doBackground(Void... params) {
                // Skips the local table, always loads from the network, and then stores the
                // result.
                return loadAllUsers(communityID, orgID);
            }
        }.execute();
    }

    /**
     * 逐页取社区全部联系人，存入本地联系人表
     */
    private List<MContactPerson> loadAllUsers(String communityID, String orgID) {
        // Pages are requested in order from 1, with CONTACT_PAGE_SIZE rows each, and appended to
        // one list.
        List<MContactPerson> persons = new ArrayList<MContactPerson>();
        Integer totalPage;
        int page = 1;
        do {
            MPageObject<MContactPerson> result = provider().getAllContact(communityID, page, CONTACT_PAGE_SIZE, orgID);
            // A null page aborts the whole load with null, dropping the rows already fetched and
            // writing nothing to the table.
            if (result == null) {
                return null;
            }
            if (result.getContent() != null) {
                persons.addAll(result.getContent());
            }
            // Example: with totalPage 3, pages 1, 2 and 3 are fetched, then page becomes 4 and the
            // loop stops; a null totalPage stops after the first page.
            totalPage = result.getTotalPage();
            page++;
        } while (totalPage != null && page <= totalPage);
        // Stored under the same person and community key that getUserFromLocalElseNet reads, even
        // when the list is empty.
        new AddressDao(mContext).insertToPerson(DJCacheUtil.readPersonID(), communityID, persons);
        return persons;
    }
}
