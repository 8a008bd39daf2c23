/*
 * A Serializable value holder with plain getters and setters. TagListView uses only getTitle, as
 * the text of each button.
 */
package com.cydetia.view.contact.view;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;

import java.io.Serializable;
import java.util.List;

/**
 * 城市标签：地区编号、名称、下级地区和拼音首字母（A–Z 导航用）。
 */
public class Tag implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * Null until set. The list passed to setLocations is stored as is and returned by
	 * getLocations.
	 */
	private List<MCommunityLocationGrade> locations;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}

	public void setLocations(List<MCommunityLocationGrade> locations) {
		this.locations = locations;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
