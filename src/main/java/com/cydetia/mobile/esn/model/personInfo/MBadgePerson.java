/*
 * Holds one badge award as plain serializable strings plus an Integer order, filled and read
 * through paired bean accessors with no checks or derived values. BadgePerson extends it to add
 * user and community columns, so any field added here also reaches that cached row type.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员获得的一枚徽章。
 */
public class MBadgePerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String badgeID;
	private String badgeTitle;
	private String companyID;
	private String createUserID;
	private String createUserName;
	private String desc;
	/**
	 * Kept as a String, so no date parsing or time zone is applied here; its getter is named
	 * getGetTime because the field name itself starts with get.
	 */
	private String getTime;
	private String ico;
	/**
	 * Boxed Integer, so it stays null when absent; unbox only after a null check.
	 */
	private Integer orderNum;
	private String personID;

	public String getBadgeID() {
		return badgeID;
	}

	public void setBadgeID(String badgeID) {
		this.badgeID = badgeID;
	}

	public String getBadgeTitle() {
		return badgeTitle;
	}

	public void setBadgeTitle(String badgeTitle) {
		this.badgeTitle = badgeTitle;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCreateUserID() {
		return createUserID;
	}

	public void setCreateUserID(String createUserID) {
		this.createUserID = createUserID;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
