/*
 * Asynchronous group operations, each handing its result to a DataCallbackHandler.
 * GroupInfoAdapter uses joinGroup and quitGroup and passes the join-type string as result.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;

public interface GroupService {

    /**
     * Two getUserGroups overloads: this one returns a single group by ID, the next a page of a
     * person's groups.
     */
    void getUserGroups(String groupID, String communityID, DataCallbackHandler<Void, Void, MGroup> handler);

    void getUserGroups(Integer page, Integer count, String personID, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler);

    void getGroupMembers(Integer page, Integer count, String groupID, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler);

    /**
     * Result is a page of announcements for one group within a community.
     */
    void getGroupMessage(Integer page, Integer count, String groupID, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>> handler);

    void searchGroup(Integer page, Integer count, String term, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler);

    /**
     * result is "1" when the group's join type is 26 and "2" otherwise, as GroupInfoAdapter
     * computes it; quitGroup receives the same value.
     */
    void joinGroup(String communityID, String groupID, String result, DataCallbackHandler<Void, Void, Void> handler);

    void quitGroup(String communityID, String groupID, String result, DataCallbackHandler<Void, Void, Void> handler);

    void checkGroup(String communityID, String groupIDs, DataCallbackHandler<Void, Void, MReturnObject> handler);

    /**
     * Approval calls name the affected person and the invite notification; only join approval
     * carries a refuse reason.
     */
    void joinApproveGroup(String communityID, String groupID, String personID, String result, String inviteNotificationID,
            String refuseReason, DataCallbackHandler<Void, Void, Void> handler);

    void quitApproveGroup(String communityID, String groupID, String personID, String result, String inviteNotificationID,
            DataCallbackHandler<Void, Void, Void> handler);
}
