/*
 * Describes a template with identifiers, content, a seq number, a code, an MFeedRange and several
 * Integer settings and strings, all plain fields with no checks between them. It is reached
 * through MPresetMenuMini.getTopicPreset, so a menu entry and its template each keep their own
 * code and icon.
 */
package com.cydetia.mobile.esn.model.topic;

import com.cydetia.mobile.esn.model.feed.MFeedRange;

import java.io.Serializable;

/**
 * 服务端下发的动态模板。
 */
public class MTopicPresetMini implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tID;
	private String tName;
	private String content;
	private Integer seq;
	private String code;
	private MFeedRange range;
	/**
	 * scopeSave, alt, lbsModify and sendNotice are boxed Integers, so each is null when absent and
	 * must be checked before unboxing in a condition.
	 */
	private Integer scopeSave;
	private Integer alt;
	private Integer lbsModify;
	private String icon;
	private String tag;
	private Integer sendNotice;

	/**
	 * Accessors keep the lowercase t, as in gettID and settName.
	 */
	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public Integer getScopeSave() {
		return scopeSave;
	}

	public void setScopeSave(Integer scopeSave) {
		this.scopeSave = scopeSave;
	}

	public Integer getAlt() {
		return alt;
	}

	public void setAlt(Integer alt) {
		this.alt = alt;
	}

	public Integer getLbsModify() {
		return lbsModify;
	}

	public void setLbsModify(Integer lbsModify) {
		this.lbsModify = lbsModify;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getSendNotice() {
		return sendNotice;
	}

	public void setSendNotice(Integer sendNotice) {
		this.sendNotice = sendNotice;
	}
}
