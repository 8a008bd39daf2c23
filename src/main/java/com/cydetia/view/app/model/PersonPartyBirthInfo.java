/*
 * Groups two display sections, each a primitive boolean flag with its strings: partyAgeShow with
 * partyAgeContent and partyAgeTipContent, and partyBirthShow with partyBirthTitle and
 * partyBirthUri.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 党员政治生日信息。
 */
public class PersonPartyBirthInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive booleans default to false, so an unset flag reads false rather than null, and
	 * their getters use the is prefix.
	 */
	private boolean partyAgeShow;
	private String partyAgeContent;
	private String partyAgeTipContent;
	private boolean partyBirthShow;
	private String partyBirthTitle;
	/**
	 * A plain String; nothing here parses it as a URI or checks that it is present when
	 * partyBirthShow is true.
	 */
	private String partyBirthUri;

	public boolean isPartyAgeShow() {
		return partyAgeShow;
	}

	public void setPartyAgeShow(boolean partyAgeShow) {
		this.partyAgeShow = partyAgeShow;
	}

	public String getPartyAgeContent() {
		return partyAgeContent;
	}

	public void setPartyAgeContent(String partyAgeContent) {
		this.partyAgeContent = partyAgeContent;
	}

	public String getPartyAgeTipContent() {
		return partyAgeTipContent;
	}

	public void setPartyAgeTipContent(String partyAgeTipContent) {
		this.partyAgeTipContent = partyAgeTipContent;
	}

	public boolean isPartyBirthShow() {
		return partyBirthShow;
	}

	public void setPartyBirthShow(boolean partyBirthShow) {
		this.partyBirthShow = partyBirthShow;
	}

	public String getPartyBirthTitle() {
		return partyBirthTitle;
	}

	public void setPartyBirthTitle(String partyBirthTitle) {
		this.partyBirthTitle = partyBirthTitle;
	}

	public String getPartyBirthUri() {
		return partyBirthUri;
	}

	public void setPartyBirthUri(String partyBirthUri) {
		this.partyBirthUri = partyBirthUri;
	}
}
