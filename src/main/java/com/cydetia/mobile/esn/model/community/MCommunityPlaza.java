/*
 * Serializable community plaza view holding a widget list, ranked persons, ranked groups and a map
 * from string keys to feed lists. All collections are held by reference and returned unchanged.
 */
package com.cydetia.mobile.esn.model.community;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 社区广场：构件、人员排行、群组排行与各构件的动态。
 */
public class MCommunityPlaza implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MCommunityPlazaWidget> widgets;
	private List<MRankingPerson> persons;
	private List<MGroupMini> groups;
	/**
	 * Keys are strings that this class does not check against any widget's wID, so a lookup may
	 * find no list.
	 */
	private Map<String, List<MFeed>> feeds;

	public List<MCommunityPlazaWidget> getWidgets() {
		return widgets;
	}

	public void setWidgets(List<MCommunityPlazaWidget> widgets) {
		this.widgets = widgets;
	}

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}

	public Map<String, List<MFeed>> getFeeds() {
		return feeds;
	}

	public void setFeeds(Map<String, List<MFeed>> feeds) {
		this.feeds = feeds;
	}
}
