/*
 * Adds a list of MRankingPerson to the widget id, name, type and page count inherited from
 * PlazaTail.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.community.MRankingPerson;

import java.util.List;

/**
 * 广场人员排行构件。
 */
public class MRankPersonView extends PlazaTail {
	private static final long serialVersionUID = 1L;

	private List<MRankingPerson> persons;

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}
}
