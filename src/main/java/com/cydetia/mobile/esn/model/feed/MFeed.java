/*
 * Carries one feed item as a mutable bean whose fields a caller fills through setters and reads
 * back unchanged; getters hand out the stored lists and nested objects themselves, so edits made
 * through them change this instance. The item is built from MFeedAuth, MFeedTag, MFeedRichText,
 * MFeedRange, MFeedAction and MFeedWeb objects plus attachment, location and CDN lists, and
 * MSearchFeed, MNotification and MFeedUpload all reuse it. Java serialization of an instance
 * succeeds only if every nested object and list element is serializable too.
 */
package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;

import java.io.Serializable;
import java.util.List;

/**
 * 一条动态；以 Fwd 结尾的属性属于被转发的原动态。
 */
public class MFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private String feedID;
	private String communityID;
	private String infoType;
	private String subType;
	private String content;
	/**
	 * publishTime is kept as text; nothing here parses or validates it, so its format is whatever
	 * the producer supplied.
	 */
	private String publishTime;
	/**
	 * Author, tag, rich text, range and the two action records are nested objects, each possibly
	 * null on its own, so readers check before chaining getters.
	 */
	private MFeedAuth author;
	private MFeedTag tag;
	/**
	 * tagNames is a separate String beside tag; nothing here derives one from the other.
	 */
	private String tagNames;
	private MFeedRichText text;
	private List<MAttachment> pics;
	private List<MFeedWeb> webs;
	private MFeedRange range;
	/**
	 * praise and read share the MFeedAction type, each with its own count, flag and person list.
	 */
	private MFeedAction praise;
	private MFeedAction read;
	/**
	 * The counters are boxed Integers, so an unset counter reads as null rather than 0, and
	 * unboxing it into an int throws NullPointerException.
	 */
	private Integer commentsNum;
	private Integer forwardNum;
	private Integer browseNum;
	private Integer collectionNum;
	private Integer collStatus;
	private String topSeq;
	private String sourceInfoID;
	/**
	 * lbs is a list, so an item may carry several locations or none.
	 */
	private List<MLocation> lbs;
	/**
	 * cdnAtts and cdnGateway also exist on MFeedRichText; the two copies are independent fields
	 * and nothing keeps them in step.
	 */
	private List<MCDNFile> cdnAtts;
	/**
	 * The three permission flags are primitive booleans, so an item built without calling their
	 * setters reports false for all three.
	 */
	private boolean canComment;
	private boolean canForword;
	private boolean canShare;
	private MCDNGateway cdnGateway;
	/**
	 * The Fwd fields cover only identity, status, type, content, author, tag names, rich text,
	 * pictures, range and source; there are no Fwd counters, actions, webs or locations, so this
	 * class cannot hold those for the forwarded item.
	 */
	private String feedIDFwd;
	private String feedStatusFwd;
	private String infoTypeFwd;
	private String contentFwd;
	private MFeedAuth authorFwd;
	private String tagNamesFwd;
	private MFeedRichText textFwd;
	private List<MAttachment> picsFwd;
	private MFeedRange rangeFwd;
	/**
	 * sourceInfoIDFwd, feedIDFwd and sourceInfoID are set independently; the class performs no
	 * check that they agree.
	 */
	private String sourceInfoIDFwd;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public MFeedRichText getText() {
		return text;
	}

	public void setText(MFeedRichText text) {
		this.text = text;
	}

	public List<MAttachment> getPics() {
		return pics;
	}

	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public List<MFeedWeb> getWebs() {
		return webs;
	}

	public void setWebs(List<MFeedWeb> webs) {
		this.webs = webs;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public MFeedAction getPraise() {
		return praise;
	}

	public void setPraise(MFeedAction praise) {
		this.praise = praise;
	}

	public MFeedAction getRead() {
		return read;
	}

	public void setRead(MFeedAction read) {
		this.read = read;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}

	public Integer getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(Integer browseNum) {
		this.browseNum = browseNum;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public Integer getCollStatus() {
		return collStatus;
	}

	public void setCollStatus(Integer collStatus) {
		this.collStatus = collStatus;
	}

	public String getTopSeq() {
		return topSeq;
	}

	public void setTopSeq(String topSeq) {
		this.topSeq = topSeq;
	}

	public String getSourceInfoID() {
		return sourceInfoID;
	}

	public void setSourceInfoID(String sourceInfoID) {
		this.sourceInfoID = sourceInfoID;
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

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public boolean isCanForword() {
		return canForword;
	}

	public void setCanForword(boolean canForword) {
		this.canForword = canForword;
	}

	public boolean isCanShare() {
		return canShare;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}

	public MCDNGateway getCdnGateway() {
		return cdnGateway;
	}

	public void setCdnGateway(MCDNGateway cdnGateway) {
		this.cdnGateway = cdnGateway;
	}

	public String getFeedIDFwd() {
		return feedIDFwd;
	}

	public void setFeedIDFwd(String feedIDFwd) {
		this.feedIDFwd = feedIDFwd;
	}

	public String getFeedStatusFwd() {
		return feedStatusFwd;
	}

	public void setFeedStatusFwd(String feedStatusFwd) {
		this.feedStatusFwd = feedStatusFwd;
	}

	public String getInfoTypeFwd() {
		return infoTypeFwd;
	}

	public void setInfoTypeFwd(String infoTypeFwd) {
		this.infoTypeFwd = infoTypeFwd;
	}

	public String getContentFwd() {
		return contentFwd;
	}

	public void setContentFwd(String contentFwd) {
		this.contentFwd = contentFwd;
	}

	public MFeedAuth getAuthorFwd() {
		return authorFwd;
	}

	public void setAuthorFwd(MFeedAuth authorFwd) {
		this.authorFwd = authorFwd;
	}

	public String getTagNamesFwd() {
		return tagNamesFwd;
	}

	public void setTagNamesFwd(String tagNamesFwd) {
		this.tagNamesFwd = tagNamesFwd;
	}

	public MFeedRichText getTextFwd() {
		return textFwd;
	}

	public void setTextFwd(MFeedRichText textFwd) {
		this.textFwd = textFwd;
	}

	public List<MAttachment> getPicsFwd() {
		return picsFwd;
	}

	public void setPicsFwd(List<MAttachment> picsFwd) {
		this.picsFwd = picsFwd;
	}

	public MFeedRange getRangeFwd() {
		return rangeFwd;
	}

	public void setRangeFwd(MFeedRange rangeFwd) {
		this.rangeFwd = rangeFwd;
	}

	public String getSourceInfoIDFwd() {
		return sourceInfoIDFwd;
	}

	public void setSourceInfoIDFwd(String sourceInfoIDFwd) {
		this.sourceInfoIDFwd = sourceInfoIDFwd;
	}
}
