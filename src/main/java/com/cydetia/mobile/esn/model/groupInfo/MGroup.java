/*
 * Extends MGroupMini with owner, creation and status fields, so every ranking field and accessor
 * is also present here, and it is serializable through that parent.
 */
package com.cydetia.mobile.esn.model.groupInfo;

/**
 * 一个群组及当前用户在其中的状态（表 cydetia_portal_all_group）。
 */
public class MGroup extends MGroupMini {
	private static final long serialVersionUID = 1L;

	private String cID;
	private String ownerName;
	private String createTime;
	/**
	 * joinType, status and userStatus are boxed Integers with no range check; each is null until
	 * set, and comparing one to an int literal unboxes it, which throws on null.
	 */
	private Integer joinType;
	private Integer status;
	private Integer userStatus;

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}
}
