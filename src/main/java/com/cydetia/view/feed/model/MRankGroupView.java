/*
 * Adds a list of MGroupMini to the widget id, name, type and page count inherited from PlazaTail.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.util.List;

/**
 * 广场群组排行构件。
 */
public class MRankGroupView extends PlazaTail {
	private static final long serialVersionUID = 1L;

	private List<MGroupMini> groups;

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}
}
