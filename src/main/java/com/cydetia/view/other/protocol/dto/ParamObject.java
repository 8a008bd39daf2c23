/*
 * Query parameters for portal protocol calls. Each setter returns the same object, so calls chain,
 * e.g. new ParamObject().setPortalID(p).setPersonID(id).
 */
package com.cydetia.view.other.protocol.dto;

import java.io.Serializable;

/**
 * 门户协议的查询参数。
 */
public class ParamObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String portalID;
	private String companyID;
	private String companyInfoID;
	private String personID;
	private String appName;

	public String getPortalID() {
		return portalID;
	}

	public ParamObject setPortalID(String portalID) {
		this.portalID = portalID;
		return this;
	}

	public String getCompanyID() {
		return companyID;
	}

	public ParamObject setCompanyID(String companyID) {
		this.companyID = companyID;
		return this;
	}

	public String getCompanyInfoID() {
		return companyInfoID;
	}

	public ParamObject setCompanyInfoID(String companyInfoID) {
		this.companyInfoID = companyInfoID;
		return this;
	}

	public String getPersonID() {
		return personID;
	}

	public ParamObject setPersonID(String personID) {
		this.personID = personID;
		return this;
	}

	public String getAppName() {
		return appName;
	}

	public ParamObject setAppName(String appName) {
		this.appName = appName;
		return this;
	}
}
