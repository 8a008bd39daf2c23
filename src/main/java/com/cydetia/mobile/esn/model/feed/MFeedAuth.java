/*
 * Holds the author identifier and name that MFeed uses for both the item's author and, through
 * authorFwd, the forwarded item's author.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态的作者。
 */
public class MFeedAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	private String authID;
	private String authName;

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}
}
