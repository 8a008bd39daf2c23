/*
 * Serializable tree of location categories: each node has an id, a name and a list of child nodes
 * of the same type. A leaf may hold a null list or an empty one, so code that walks the tree must
 * handle both.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * 社区的地区分类，可含下级地区。
 */
public class MCommunityLocationGrade implements Serializable {
	private static final long serialVersionUID = 1L;

	private String locationID;
	private String locationName;
	private List<MCommunityLocationGrade> locations;

	public String getLocationID() {
		return locationID;
	}

	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}

	public void setLocations(List<MCommunityLocationGrade> locations) {
		this.locations = locations;
	}
}
