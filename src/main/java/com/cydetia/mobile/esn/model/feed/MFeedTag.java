/*
 * Holds a topic's identifier, name and logo for MFeed's tag field.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态所属的主题。
 */
public class MFeedTag implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tID;
	private String name;
	private String logo;

	/**
	 * The accessor pair gettID/settID keeps the field name as written; bean introspection derives
	 * the property name tID from it.
	 */
	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
