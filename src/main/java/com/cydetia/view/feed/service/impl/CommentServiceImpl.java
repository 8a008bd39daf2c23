/*
 * Offers the comment HTTP provider's operations (reading, posting and deleting comments, plus
 * related lookups) as asynchronous methods. Every method follows one pattern: it builds an
 * MAsyncTask around the caller's handler, makes exactly one call on the provider from
 * ProviderFactory.getCommentHttpProvider with mContext from BaseService, and then calls execute().
 * The methods share no state besides that context, so they can be called in any order. None of
 * them returns a value directly; each result reaches the caller only through the handler it
 * supplied.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.HashMap;

public class CommentServiceImpl extends BaseService implements CommentService {

	public final static String AllMessageType = "allMessage";

	public CommentServiceImpl(Context context) {
		super(context);
	}

	/**
	 * page and count arrive as strings and are forwarded unchanged, so the provider interprets
	 * them, not this method.
	 */
	@Override
	public void getComments(final String communityID, final String page, final String count, final String sourceID, final String sourceType,
			DataCallbackHandler<Void, Void, MPageObject<MComment>> act) {
		new MAsyncTask<Void, Void, MPageObject<MComment>>(act) {

			@Override
			protected MPageObject<MComment> doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).getComments(communityID, page, count, sourceID, sourceType);
			}

		}.execute();

	}

	/**
	 * The task type is Void, so act can only learn that the call finished, not any reply from the
	 * server.
	 */
	@Override
	public void deleteComment(final String commentID, final String sourceID, final Integer sourceType, final String communityID, DataCallbackHandler<Void, Void, Void> act) {
		new MAsyncTask<Void, Void, Void>(act) {

			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getCommentHttpProvider(mContext).deleteComment(commentID, sourceID, sourceType, communityID);
				// doBackground must return a Void, and null is the only value of that type.
				return null;

			}

		}.execute();
	}

	/**
	 * The task captures the same atPersons map and comment instances the caller passed, so any
	 * change the caller makes before doBackground runs is what the provider sees.
	 */
	@Override
	public void insertComment(final String communityID, final HashMap<String, String> atPersons, final MComment comment,
			DataCallbackHandler<Void, Void, MReturnObject> act) {
		new MAsyncTask<Void, Void, MReturnObject>(act) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).insertComment(communityID, atPersons, comment);
			}

		}.execute();
	}

	/**
	 * Unlike getComments, the paging values are Integers here, as is isHistory; a null Integer
	 * reaches the provider as is, because nothing in this class unboxes it.
	 */
	@Override
	public void getCommentsToMe(final Integer isHistory, final Integer page, final Integer count, final Integer sourceType, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MComment>> act) {
		new MAsyncTask<Void, Void, MPageObject<MComment>>(act) {

			@Override
			protected MPageObject<MComment> doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).getCommentsToMe(isHistory, page, count, sourceType, communityID);
			}

		}.execute();
	}

	/**
	 * Declares DefaultDataCallbackHandler rather than DataCallbackHandler, as getRight does,
	 * matching the interface method it overrides.
	 */
	@Override
	public void getComment(final String communityID, final String feedID, final String commentID, DefaultDataCallbackHandler<Void, Void, MComment> act) {
		new MAsyncTask<Void, Void, MComment>(act) {

			@Override
			protected MComment doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).getComment(communityID, feedID, commentID);
			}

		}.execute();

	}

	/**
	 * Returns the provider's MReturnObject for this person in this community; how the rights are
	 * encoded inside it is decided by the provider.
	 */
	@Override
	public void getRight(final String communityID, final String personID, DefaultDataCallbackHandler<Void, Void, MReturnObject> act) {
		new MAsyncTask<Void, Void, MReturnObject>(act) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).getRight(communityID, personID);
			}

		}.execute();
	}
	
	/**
	 * Note the argument order: personID comes first here, while most other methods in this class
	 * lead with communityID.
	 */
	@Override
	public void insertRecommend(final String personID,final String communityID, final String feedID,
			DataCallbackHandler<Void, Void, MReturnObject> act) {
		new MAsyncTask<Void, Void, MReturnObject>(act) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).insertRecommend(personID, communityID, feedID);
			}

		}.execute();
	}

	/**
	 * The whole UploadCommentBean goes to insertInstruction in one call, and it is captured by
	 * reference, so later edits by the caller can still reach the provider.
	 */
	@Override
	public void insertInstruction(final UploadCommentBean uploadInstructionBean,
			DataCallbackHandler<Void, Void, MReturnObject> act) {
		new MAsyncTask<Void, Void, MReturnObject>(act) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).insertInstruction(uploadInstructionBean);
			}

		}.execute();
		
	}
	
	/**
	 * This class applies no trimming or null check to searchKey before forwarding it.
	 */
	@Override
	public void getCompanyContactPerson(final String communityID,final String searchKey,
			DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> act) {
		new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(act) {

			@Override
			protected MPageObject<MContactPerson> doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).getCompanyContactPerson(communityID, searchKey);
			}

		}.execute();
	}

	/**
	 * Group paging also goes through the comment HTTP provider, so every method in this class uses
	 * that one factory accessor.
	 */
	@Override
	public void findUserGroupsByPage(final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MGroup>> act) {
		new MAsyncTask<Void, Void, MPageObject<MGroup>>(act) {

			@Override
			protected MPageObject<MGroup> doBackground(Void... params) {
				return ProviderFactory.getCommentHttpProvider(mContext).findUserGroupsByPage(communityID, page, count);
			}

		}.execute();
	}
}
