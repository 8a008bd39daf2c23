/*
 * Holds a group's identifier, name, logo, description and member and feed counts; MGroup extends
 * it, so fields added here reach MGroup too.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 广场群组排行中的一个群组（表 plaza_rankgroup）。
 */
public class MGroupMini implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gID;
	private String gName;
	private String logo;
	private String desc;
	/**
	 * The counts are boxed Integers, null until set.
	 */
	private Integer personNum;
	private Integer feedNum;

	/**
	 * getgID and getgName keep the lowercase letter after get, so introspection derives the
	 * properties gID and gName.
	 */
	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}
}
