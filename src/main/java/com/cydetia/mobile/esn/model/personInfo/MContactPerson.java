/*
 * Carries a contact entry's identifiers, display name, logo and the com, dep, pos, jm and py
 * strings, none of them checked. MPersonBasic extends it, so every field here also appears in the
 * basic profile that MPerson and MPersonCommon hold.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 通讯录中的一人。
 */
public class MContactPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;
	private String logo;
	private String com;
	private String dep;
	private String pos;
	private String jm;
	private String py;

	/**
	 * Accessors keep the field's lowercase first letter, as in getpID and setpName, rather than
	 * capitalising it.
	 */
	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
