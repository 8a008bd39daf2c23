/*
 * Declares the blocking group calls: lookup, membership and search pages, announcements, join and
 * quit with their approvals, and recommendations. The order of the ID arguments is not uniform, so
 * check each signature before passing community and group IDs.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;

public interface GroupProvider {

    /**
     * Community ID comes first here, while the single-group getUserGroups below takes the group ID
     * first.
     */
    MGroup find(String communityId, String groupId) throws AppException;

    /**
     * result carries the join-type string; GroupInfoAdapter sends "1" or "2" through the service
     * for both join and quit.
     */
    void joinGroup(String communityID, String groupId, String result) throws AppException;

    void quitGroup(String communityID, String groupId, String result) throws AppException;

    MReturnObject checkGroup(String communityID, String groupIds) throws AppException;

    MGroup getUserGroups(String groupId, String communityId) throws AppException;

    MPageObject<MGroupPerson> getGroupMembers(Integer page, Integer count, String groupId, String communityId) throws AppException;

    /**
     * There are three getUserGroups overloads; this paged one has no person ID, and the one
     * further down adds personId before the community.
     */
    MPageObject<MGroup> getUserGroups(Integer page, Integer count, String communityId) throws AppException;

    MPageObject<MGroup> searchGroup(Integer page, Integer count, String term, String communityId) throws AppException;

    MPageObject<MGroupMessage> getGroupMessage(Integer page, Integer count, String groupId, String communityId) throws AppException;

    /**
     * Approval calls add the affected person, the decision and the invite notification; only the
     * join approval takes a refuse reason.
     */
    void joinApproveGroup(String communityId, String groupId, String personId, String result, String inviteNotificationId, String refuseReason) throws AppException;

    void quitApproveGroup(String communityId, String groupId, String personId, String result, String inviteNotificationId) throws AppException;

    MPageObject<MGroupAndMembers> getRecommendGroups(String communityId) throws AppException;

    MPageObject<MGroup> getUserGroups(Integer page, Integer count, String personId, String communityId) throws AppException;

    MPageObject<MGroupPerson> searchMembersFormGroup(Integer page, Integer count, String groupId, String communityId, String content) throws AppException;
}
