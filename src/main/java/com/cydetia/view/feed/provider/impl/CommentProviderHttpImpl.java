/*
 * Client for the comment endpoints. Each method looks up its URL in Configuration, builds a
 * parameter map, sends it with requestGet or requestPost, and parses the JSON reply with a
 * TypeToken into a page object, a single comment or an MReturnObject. Reads go through GET.
 * Creating and deleting comments and inserting instructions go through POST with an upload object
 * in the map. Two write paths, insertComment and insertInstruction, share the same community
 * handling.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.comment.MCommentUpload;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.MyMCommentUpload;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.provider.CommentProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论Provider
 * 
 */
public class CommentProviderHttpImpl extends BaseHttpProvider implements CommentProvider {

	public CommentProviderHttpImpl(Context context) {
		super(context);
	}

	/**
	 * Only delegates to the base class. The map-taking requestGet overload used below is a
	 * separate method.
	 */
	@Override
	protected String requestGet(String url) throws AppException {
		return super.requestGet(url);
	}

	@Override
	public MPageObject<MComment> listByCurrent(Integer page, Integer count, Integer sourceType, String communityID)
			throws AppException {
		return null;
	}

	@Override
	public MReturnObject create(MCommentUpload mCommentUpload, String communityID) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MComment> list(Integer page, Integer count, String sourceID, Integer sourceType,
			String communityID) throws AppException {
		return null;
	}

	/**
	 * Every argument is already a String and is put into the map as given.
	 */
	@Override
	public MPageObject<MComment> getComments(String communityID, String page, String count, String sourceID,
			String sourceType) throws AppException {
		String url = Configuration.getComments(mContext);

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("communityID", communityID);
		parameters.put("page", page);
		parameters.put("count", count);
		parameters.put("sourceID", sourceID);
		parameters.put("sourceType", sourceType);

		MPageObject<MComment> result = null;
		String str = requestGet(url, parameters);
		result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MComment>>() {
		}.getType());
		return result;
	}

	@Override
	public void remove(String commentID, String sourceID, Integer sourceType, String communityID) throws AppException {
	}

	@Override
	public void deleteComment(String commentID, String sourceID, Integer sourceType, String communityID)
			throws AppException {
		// The reply body from the POST is ignored. Only an exception from requestPost signals
		// failure.
		String url = Configuration.deleteComment(mContext);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("commentID", commentID);
		map.put("sourceID", sourceID);
		map.put("sourceType", sourceType);
		map.put("communityID", communityID);

		this.requestPost(url, map);
	}

	@Override
	public MReturnObject insertComment(String communityID, HashMap<String, String> atPersons, MComment mComment)
			throws AppException {

		String url = Configuration.insertComment(mContext);

		Map<String, Object> map = new HashMap<String, Object>();
		// communityID is sent only when it is not empty. In that case a comment that carries a
		// different, non-null community id is rewritten to match. A comment whose community id is
		// null keeps null.
		if (StringUtil.isEmpty(communityID) == false) {
			map.put("communityID", communityID);
			if (mComment != null && mComment.getCommunityID() != null && mComment.getCommunityID().equals(communityID) == false) {
				mComment.setCommunityID(communityID);
			}
		}

		// The upload wrapper gets the comment and the mentioned persons only when they are
		// non-null, so null parts are simply left unset.
		MCommentUpload mCommentUpload = new MCommentUpload();
		if (mComment != null) {
			mCommentUpload.setmComment(mComment);
		}
		if (atPersons != null) {
			mCommentUpload.setAtPersons(atPersons);
		}

		map.put("commentUpload", mCommentUpload);

		String str = this.requestPost(url, map);
		MReturnObject result = JSONUtil.parseJSON(str, new TypeToken<MReturnObject>() {
		}.getType());

		return result;
	}

	@Override
	public MPageObject<MComment> getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType,
			String communityID) throws AppException {
		String url = Configuration.getCommentsToMe(mContext);

		Map<String, String> parameters = new HashMap<String, String>();
		// Concatenating with an empty string turns a null Integer into the text "null" rather than
		// failing. For example, page 2 is sent as "2".
		parameters.put("isHistory", "" + isHistory);
		parameters.put("page", "" + page);
		parameters.put("count", "" + count);
		parameters.put("sourceType", "" + sourceType);
		parameters.put("communityID", communityID);
		String str = requestGet(url, parameters);
		MPageObject<MComment> result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MComment>>() {
		}.getType());

		return result;
	}

	@Override
	public MComment getComment(String communityID, String feedID, String commentID) {
		String url = Configuration.getComment(mContext);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("communityID", communityID);
		parameters.put("feedID", feedID);
		parameters.put("commentID", commentID);
		String str = requestGet(url, parameters);
		MComment result = JSONUtil.parseJSON(str, new TypeToken<MComment>() {
		}.getType());
		return result;
	}

	@Override
	public MReturnObject getRight(String communityID, String personID) throws AppException {
		String url = Configuration.getRight(mContext);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("personID", personID);
		parameters.put("communityID", communityID);
		String str = requestGet(url, parameters);
		MReturnObject result = JSONUtil.parseJSON(str, new TypeToken<MReturnObject>() {
		}.getType());
		return result;
	}

	/**
	 * This insert is sent through GET with three string parameters, not through POST.
	 */
	@Override
	public MReturnObject insertRecommend(String personID, String communityID, String feedID) throws AppException {
		String url = Configuration.insertRecommend(mContext);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("personID", personID);
		parameters.put("communityID", communityID);
		parameters.put("feedID", feedID);
		String str = requestGet(url, parameters);
		MReturnObject result = JSONUtil.parseJSON(str, new TypeToken<MReturnObject>() {
		}.getType());
		return result;
	}

	/**
	 * Takes its fields straight from the bean, so a null uploadCommentBean fails on the first
	 * read.
	 */
	@Override
	public MReturnObject insertInstruction(UploadCommentBean uploadCommentBean) throws AppException {

		String url = Configuration.insertInstruction(mContext);

		Map<String, Object> map = new HashMap<String, Object>();
		String communityID = uploadCommentBean.communityID;
		MComment mComment = uploadCommentBean.comment;
		HashMap<String, String> atPersons = uploadCommentBean.atPersons;
		HashMap<String, String> persons = uploadCommentBean.persons;
		HashMap<String, String> groups = uploadCommentBean.groups;
		// rangeType is a primitive int, so it is always set on the upload, even when the bean left
		// it at 0.
		int rangeType = uploadCommentBean.rangeType;
		if (StringUtil.isEmpty(communityID) == false) {
			map.put("communityID", communityID);
			if (mComment != null && mComment.getCommunityID() != null && mComment.getCommunityID().equals(communityID) == false) {
				mComment.setCommunityID(communityID);
			}
		}

		// The comment is set on this wrapper through setComment. Persons and groups are added
		// alongside the mentioned persons.
		MyMCommentUpload mCommentUpload = new MyMCommentUpload();
		if (mComment != null) {
			mCommentUpload.setComment(mComment);
		}
		if (atPersons != null) {
			mCommentUpload.setAtPersons(atPersons);
		}
		if (persons != null) {
			mCommentUpload.setPersons(persons);
		}
		if (groups != null) {
			mCommentUpload.setGroups(groups);
		}
		mCommentUpload.setRangeType(rangeType);
		map.put("commentUpload", mCommentUpload);

		String str = this.requestPost(url, map);
		MReturnObject result = JSONUtil.parseJSON(str, new TypeToken<MReturnObject>() {
		}.getType());

		return result;
	}

	@Override
	public MPageObject<MContactPerson> getCompanyContactPerson(String communityID, String term) throws AppException {
		String url = Configuration.getCompanyContactPerson(mContext);

		Map<String, Object> map = new HashMap<String, Object>();

		// Empty community ids and empty search terms are left out of the query entirely instead of
		// being sent blank.
		if (StringUtil.isEmpty(communityID) == false) {
			map.put("communityID", communityID);
		}
		if (StringUtil.isEmpty(term) == false) {
			map.put("term", term);
		}

		String str = requestGet(url, map);
		MPageObject<MContactPerson> result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MContactPerson>>() {
		}.getType());

		return result;
	}

	@Override
	public MPageObject<MGroup> findUserGroupsByPage(String communityID, Integer page, Integer count)
			throws AppException {
		// Groups are read from the instruction-groups endpoint, with page and count turned into
		// strings as in getCommentsToMe.
		String url = Configuration.getInstructionGroups(mContext);
		Map<String, Object> map = new HashMap<String, Object>();

		if (StringUtil.isEmpty(communityID) == false) {
			map.put("communityID", communityID);
		}
		map.put("page", "" + page);
		map.put("count", "" + count);

		String str = requestGet(url, map);
		MPageObject<MGroup> result = JSONUtil.parseJSON(str, new TypeToken<MPageObject<MGroup>>() {
		}.getType());

		return result;
	}
}
