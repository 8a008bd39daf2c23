/*
 * Holds a rich-text body with its template ID, title, summary, content, cover picture, attachments
 * and CDN data; MFeed keeps one in text and another in textFwd. All fields start null and change
 * only through setters.
 */
package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;

import java.io.Serializable;
import java.util.List;

/**
 * 图文动态的正文。
 */
public class MFeedRichText implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * templateID is only stored; the class never looks it up.
	 */
	private String templateID;
	private String title;
	private String summary;
	private String content;
	private String coverPicID;
	private List<MAttachment> attList;
	/**
	 * isUnRead and listStyle are boxed Integers with no range check, so any value, including null,
	 * can be stored.
	 */
	private Integer isUnRead;
	private Integer listStyle;
	/**
	 * These CDN fields share names with MFeed's but are distinct fields; filling one object's copy
	 * leaves the other's untouched.
	 */
	private List<MCDNFile> cdnAtts;
	private MCDNGateway cdnGateway;

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoverPicID() {
		return coverPicID;
	}

	public void setCoverPicID(String coverPicID) {
		this.coverPicID = coverPicID;
	}

	public List<MAttachment> getAttList() {
		return attList;
	}

	public void setAttList(List<MAttachment> attList) {
		this.attList = attList;
	}

	public Integer getIsUnRead() {
		return isUnRead;
	}

	public void setIsUnRead(Integer isUnRead) {
		this.isUnRead = isUnRead;
	}

	public Integer getListStyle() {
		return listStyle;
	}

	public void setListStyle(Integer listStyle) {
		this.listStyle = listStyle;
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
