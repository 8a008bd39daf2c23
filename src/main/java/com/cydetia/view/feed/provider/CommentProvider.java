/*
 * Declares the comment operations: paged lists, creation, removal, recommendation and instruction
 * sending, plus contact and group lookups. Every method except getComment declares AppException,
 * so an implementation of getComment cannot throw that checked exception and its callers need not
 * catch it. Paging takes boxed Integers in most methods but strings in getComments, so callers
 * must pass the type each one expects.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.comment.MCommentUpload;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.UploadCommentBean;
import java.util.HashMap;

public interface CommentProvider {

    MPageObject<MComment> listByCurrent(Integer page, Integer count, Integer sourceType, String communityID) throws AppException;

    /**
     * create takes an MCommentUpload, insertComment an MComment with a mention map, and
     * insertInstruction an UploadCommentBean; all three return an MReturnObject.
     */
    MReturnObject create(MCommentUpload mCommentUpload, String communityID) throws AppException;

    MPageObject<MComment> list(Integer page, Integer count, String sourceID, Integer sourceType, String communityID) throws AppException;

    MPageObject<MComment> getComments(String communityID, String page, String count, String sourceID, String sourceType) throws AppException;

    /**
     * remove and deleteComment take the same arguments: comment, source, source type and
     * community.
     */
    void remove(String commentID, String sourceID, Integer sourceType, String communityID) throws AppException;

    void deleteComment(String commentID, String sourceID, Integer sourceType, String communityID) throws AppException;

    MReturnObject insertComment(String communityID, HashMap<String, String> atPersons, MComment mComment) throws AppException;

    MPageObject<MComment> getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType, String communityID) throws AppException;

    MComment getComment(String communityID, String feedID, String commentID);

    MReturnObject getRight(String communityID, String personID) throws AppException;

    MReturnObject insertRecommend(String personID, String communityID, String feedID) throws AppException;

    MReturnObject insertInstruction(UploadCommentBean uploadCommentBean) throws AppException;

    MPageObject<MContactPerson> getCompanyContactPerson(String communityID, String term) throws AppException;

    MPageObject<MGroup> findUserGroupsByPage(String communityID, Integer page, Integer count) throws AppException;
}
