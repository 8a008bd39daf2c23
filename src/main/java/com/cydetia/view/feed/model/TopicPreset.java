/*
 * Extends MTopicPresetMini with isDelete and isNew flags and a subMainPageCompanyID string. The
 * flags are boxed Integers, so an unset flag reads null, which is distinct from 0.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;

/**
 * 本地保存的动态模板（表 cydetia_topic_preset）。
 */
public class TopicPreset extends MTopicPresetMini {
	private static final long serialVersionUID = 1L;

	private Integer isDelete;
	private Integer isNew;
	private String subMainPageCompanyID;

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public String getSubMainPageCompanyID() {
		return subMainPageCompanyID;
	}

	public void setSubMainPageCompanyID(String subMainPageCompanyID) {
		this.subMainPageCompanyID = subMainPageCompanyID;
	}
}
