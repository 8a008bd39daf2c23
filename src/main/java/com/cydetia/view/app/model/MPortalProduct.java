/*
 * Holds just the cID and uID strings, each null until set, with accessors that keep the lowercase
 * prefix, as getcID.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户应用的本地缓存（表 cydetia_portal_product）。
 */
public class MPortalProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cID;
	private String uID;

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}
}
