package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.community.MRankingPerson;

import java.io.Serializable;
import java.util.List;

/**
 * 广场人员排行构件。
 */
public class MRankPersonView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String widgetId;
	private String widgetName;
	private String widgetType;
	private Integer pageCount;
	private List<MRankingPerson> persons;

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}
}
