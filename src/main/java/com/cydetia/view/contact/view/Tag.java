package com.cydetia.view.contact.view;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;

import java.util.List;

/**
 * 地区标签：地区ID、名称、拼音首字母（排序用）及下级地区
 */
public class Tag {

	private String id;

	private String title;

	private String sortLetters;

	private List<MCommunityLocationGrade> locations;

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}

	public void setLocations(List<MCommunityLocationGrade> locations) {
		this.locations = locations;
	}
}
