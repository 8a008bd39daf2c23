/*
 * Pairs a member identifier with a name; the getpID and getpName accessors keep pID and pName as
 * the introspected property names.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群组成员。
 */
public class MGroupPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;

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
}
