/*
 * Reads a contact from the local cydetia_address table through the inherited BaseDBProvider.query.
 * Only findContactPerson touches the database. Every other override returns null, or does nothing
 * for the void methods, so callers must handle null results. The lookup combines the person id
 * cached by DJCacheUtil with the given community and uid, and maps the first matching row into an
 * MContactPerson.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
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
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人本地数据库实现，只实现了从数据库读取联系人
 */
public class PersonProviderDaoImpl extends BaseDBProvider implements PersonProvider {

    /**
     * The context goes to BaseDBProvider, which supplies the query method used in
     * findContactPerson.
     */
    public PersonProviderDaoImpl(Context context) {
        super(context);
    }

    /**
     * Name of the local table that findContactPerson reads; it and the three column names below
     * must match the stored schema.
     */
    private static final String TABLE = "cydetia_address";

    /**
     * These three columns are listed in a fixed order in findContactPerson, and the query
     * arguments there follow the same order.
     */
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_CID = "communityID";
    private static final String COLUMN_PID = "pID";

    @Override
    public MPersonComplete find(String personId, String communityId) throws AppException {
        // Returns null; PersonProviderHttpImpl is the implementation that fetches full person
        // details from the server.
        return null;
    }

    @Override
    public MPersonCommon findCommon(String userId, String communityId) throws AppException {
        return null;
    }

    @Override
    public MPersonBasic findBasic(String userId) throws AppException {
        return null;
    }

    @Override
    public MPersonCard current(String token) throws AppException {
        return null;
    }

    @Override
    public MPageObject<MContactPerson> list(Integer page, Integer count, String orgId,
            String communityId) throws AppException {
        return null;
    }

    @Override
    public List<MPersonAccount> accounts() throws AppException {
        return null;
    }

    @Override
    public MPageObject<MContactPerson> search(String communityId, String term, Integer page, Integer count)
            throws AppException {
        return null;
    }

    @Override
    public MReturnData<Object> addToBlackList(String communityId, String personId) {
        return null;
    }

    @Override
    public MReturnData<Integer> checkInBlackList(String communityId, String personId) {
        return null;
    }

    @Override
    public void deleteInBlack(String communityId, String personId) {

    }

    @Override
    public MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityId) {
        return null;
    }

    @Override
    public MReturnData<Integer> addFriend(String communityId, String personId, String applayContent) {
        return null;
    }

    @Override
    public void deleteFriend(String communityId, String personId) {

    }

    @Override
    public MReturnData<String> dealApplyFriend(String inviteNotificationId, String communityId, String dealResult) {
        return null;
    }

    @Override
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count,
            String communityId) {
        return null;
    }

    @Override
    public MReturnData<Boolean> getIMChatCheck(String personId, String communityId) {
        return null;
    }

    @Override
    public MReturnData<String> getPersonPartyRecordBirthReminder(String companyID, String personID)
            throws AppException {
        return null;
    }

    @Override
    public MobileMainPage getPersonalSource(String communityID) {
        return null;
    }

    /**
     * 根据联系人id和社区id从数据库返回联系人
     * 
     * @param uid
     *            联系人id
     * @param communityID
     *            社区id
     * @return 联系人
     */
    @Override
    public MContactPerson findContactPerson(String uid, String communityID) throws AppException {
        // Stays null when nothing matches, and that null is what the caller receives.
        MContactPerson contactPerson = null;
        List<String> columns = new ArrayList<String>();
        columns.add(COLUMN_UID);
        columns.add(COLUMN_CID);
        columns.add(COLUMN_PID);

        // The arguments follow the column order above: the cached current person id pairs with
        // uid, communityID with communityID, and the uid parameter with pID.
        String[] args = new String[] { DJCacheUtil.readPersonID(), communityID, uid };
        List<Map<String, Object>> mapList = super.query(TABLE, columns, args, null, null);

        // A null or empty result leaves the return value null; with two or more matching rows only
        // row 0 is mapped and the rest are ignored.
        if (null != mapList && mapList.size() > 0) {
            // mapToBean builds the MContactPerson from the row map, whose keys are the table's
            // column names.
            contactPerson = (MContactPerson) JSONUtil.mapToBean(mapList.get(0), MContactPerson.class);
        }

        return contactPerson;
    }

    @Override
    public MReturnData<PersonPartyBirthInfo> getPersonPartyBirthInfo(String companyID, String personID)
            throws AppException {
        return null;
    }

    /**
     * Returns null without contacting anything; the HTTP implementation is the one that sends this
     * record.
     */
    @Override
    public Map recordToServerOpenApp(String communityId, String personId) throws AppException {
        return null;
    }

}
