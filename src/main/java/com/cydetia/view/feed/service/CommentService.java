/*
 * Asynchronous comment operations in a community. Each method returns void and hands its result to
 * the handler given last: an MComment page, a single MComment, an MReturnObject, contact or group
 * pages, or nothing. getComment and getRight take a DefaultDataCallbackHandler, while the others
 * take a DataCallbackHandler.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.UploadCommentBean;
import java.util.HashMap;

public interface CommentService {

    void getComments(String communityID, String page, String count, String sourceID, String sourceType, DataCallbackHandler<Void, Void, MPageObject<MComment>> act);

    /**
     * sourceType is an Integer here but a String in getComments, so the same value needs
     * converting between the two calls.
     */
    void deleteComment(String commentID, String sourceID, Integer sourceType, String communityID, DataCallbackHandler<Void, Void, Void> act);

    void insertComment(String communityID, HashMap<String, String> atPersons, MComment comment, DataCallbackHandler<Void, Void, MReturnObject> act);

    /**
     * Paging uses Integers here and in findUserGroupsByPage, but Strings in getComments.
     */
    void getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType, String communityID, DataCallbackHandler<Void, Void, MPageObject<MComment>> act);

    void getComment(String communityID, String feedID, String commentID, DefaultDataCallbackHandler<Void, Void, MComment> act);

    void getRight(String communityID, String personID, DefaultDataCallbackHandler<Void, Void, MReturnObject> act);

    void insertRecommend(String personID, String communityID, String feedID, DataCallbackHandler<Void, Void, MReturnObject> act);

    void insertInstruction(UploadCommentBean uploadInstructionBean, DataCallbackHandler<Void, Void, MReturnObject> act);

    void getCompanyContactPerson(String communityID, String searchKey, DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> act);

    void findUserGroupsByPage(String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MGroup>> act);
}
