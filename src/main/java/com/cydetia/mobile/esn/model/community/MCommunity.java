/*
 * Serializable community together with the current user's standing in it: id, name, logos,
 * description, status, invitation, short link, membership and contact setting, plus
 * information-collection and redirect flags. Accessors are plain pass-through, and the getcID and
 * getcName spellings follow the cID and cName fields.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 一个社区及当前用户在其中的状态。
 */
public class MCommunity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Compare this with contactSetType using equals: both are boxed Integers, and == would compare
	 * references.
	 */
	public static final Integer CONTACTSETTYPE_OPENED = 1;

	private String cID;
	private String cName;
	private String logo;
	private String logoUrl;
	private String desc;
	/**
	 * status and statusMessage are independent fields, and nothing here keeps them in step.
	 */
	private Integer status;
	private String statusMessage;
	private Integer invite;
	private String shortChain;
	private Integer membership;
	private Integer contactSetType;
	/**
	 * isColInfo, colInfoFormID and isFilledCol are stored separately. The class does not require a
	 * form id when isColInfo is set.
	 */
	private Integer isColInfo;
	private String colInfoFormID;
	private Integer isFilledCol;
	/**
	 * Boxed Integer flag, so null is distinct from 0.
	 */
	private Integer isForceRedirect;

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public Integer getInvite() {
		return invite;
	}

	public void setInvite(Integer invite) {
		this.invite = invite;
	}

	public String getShortChain() {
		return shortChain;
	}

	public void setShortChain(String shortChain) {
		this.shortChain = shortChain;
	}

	public Integer getMembership() {
		return membership;
	}

	public void setMembership(Integer membership) {
		this.membership = membership;
	}

	public Integer getContactSetType() {
		return contactSetType;
	}

	public void setContactSetType(Integer contactSetType) {
		this.contactSetType = contactSetType;
	}

	public Integer getIsColInfo() {
		return isColInfo;
	}

	public void setIsColInfo(Integer isColInfo) {
		this.isColInfo = isColInfo;
	}

	public String getColInfoFormID() {
		return colInfoFormID;
	}

	public void setColInfoFormID(String colInfoFormID) {
		this.colInfoFormID = colInfoFormID;
	}

	public Integer getIsFilledCol() {
		return isFilledCol;
	}

	public void setIsFilledCol(Integer isFilledCol) {
		this.isFilledCol = isFilledCol;
	}

	public Integer getIsForceRedirect() {
		return isForceRedirect;
	}

	public void setIsForceRedirect(Integer isForceRedirect) {
		this.isForceRedirect = isForceRedirect;
	}
}
