/*
 * Serializable comment on an object given by objID and objType. It holds author and reply-target
 * data, message text with hiding flags, time, location and CDN attachments. Every accessor passes
 * its value through unchanged.
 */
package com.cydetia.mobile.esn.model.comment;

import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;
import com.cydetia.mobile.esn.model.feed.MLocation;

import java.io.Serializable;
import java.util.List;

/**
 * 一条评论，replyType 0 为评论。
 */
public class MComment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * commentID, communityID and objID are plain strings, with no format checks made here.
	 */
	private String commentID;
	private String communityID;
	private String objID;
	private String objType;
	private String personID;
	/**
	 * personID and authorID are separate fields, and this class does not keep them equal.
	 */
	private String authorID;
	private String authorName;
	/**
	 * The reply-target pair uses the spelling toAuthorId, unlike authorID. The accessors keep that
	 * spelling, so bean property names built from them differ.
	 */
	private String toAuthorId;
	private String toAuthorName;
	private String message;
	/**
	 * Boxed Integer flag for whether message is hidden. Null stays distinct from 0.
	 */
	private Integer messageHiding;
	/**
	 * ctoMessage has its own hiding flag, ctomessageHiding, whose lower-case m is carried into its
	 * accessor names.
	 */
	private String ctoMessage;
	private Integer ctomessageHiding;
	/**
	 * The comment time is an unparsed string.
	 */
	private String commentTime;
	/**
	 * Boxed Integer. The class comment gives 0 as a plain comment, and other values are stored
	 * unchanged.
	 */
	private Integer replyType;
	private String sourceInfoType;
	/**
	 * extensionDict is kept as a single string rather than a map. Reading its contents is left to
	 * the caller.
	 */
	private String extensionDict;
	private String objMessage;
	/**
	 * The lists are held by reference, so a caller that changes the returned list changes this
	 * comment.
	 */
	private List<MLocation> lbs;
	/**
	 * cdnAtts holds the attachment files, and cdnGateway gives the domains for them. Both are set
	 * separately and may be null on their own.
	 */
	private List<MCDNFile> cdnAtts;
	private MCDNGateway cdnGateway;

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getToAuthorId() {
		return toAuthorId;
	}

	public void setToAuthorId(String toAuthorId) {
		this.toAuthorId = toAuthorId;
	}

	public String getToAuthorName() {
		return toAuthorName;
	}

	public void setToAuthorName(String toAuthorName) {
		this.toAuthorName = toAuthorName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getMessageHiding() {
		return messageHiding;
	}

	public void setMessageHiding(Integer messageHiding) {
		this.messageHiding = messageHiding;
	}

	public String getCtoMessage() {
		return ctoMessage;
	}

	public void setCtoMessage(String ctoMessage) {
		this.ctoMessage = ctoMessage;
	}

	public Integer getCtomessageHiding() {
		return ctomessageHiding;
	}

	public void setCtomessageHiding(Integer ctomessageHiding) {
		this.ctomessageHiding = ctomessageHiding;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public Integer getReplyType() {
		return replyType;
	}

	public void setReplyType(Integer replyType) {
		this.replyType = replyType;
	}

	public String getSourceInfoType() {
		return sourceInfoType;
	}

	public void setSourceInfoType(String sourceInfoType) {
		this.sourceInfoType = sourceInfoType;
	}

	public String getExtensionDict() {
		return extensionDict;
	}

	public void setExtensionDict(String extensionDict) {
		this.extensionDict = extensionDict;
	}

	public String getObjMessage() {
		return objMessage;
	}

	public void setObjMessage(String objMessage) {
		this.objMessage = objMessage;
	}

	public List<MLocation> getLbs() {
		return lbs;
	}

	public void setLbs(List<MLocation> lbs) {
		this.lbs = lbs;
	}

	public List<MCDNFile> getCdnAtts() {
		return cdnAtts;
	}

	public void setCdnAtts(List<MCDNFile> cdnAtts) {
		this.cdnAtts = cdnAtts;
	}

	public MCDNGateway getCdnGateway() {
		return cdnGateway;
	}

	public void setCdnGateway(MCDNGateway cdnGateway) {
		this.cdnGateway = cdnGateway;
	}
}
