/*
 * Holds one group notice as three strings; createTime is stored as text and never parsed, so
 * ordering notices needs the caller to interpret it.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群组中的一条公告：内容、发布人和时间。
 */
public class MGroupMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	/**
	 * personName is a display name only; no identifier of the poster is kept.
	 */
	private String personName;
	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
