package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.io.Serializable;
import java.util.List;

/**
 * 广场群组排行构件。
 */
public class MRankGroupView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String widgetId;
	private String widgetName;
	private String widgetType;
	private Integer pageCount;
	private List<MGroupMini> groups;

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

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}
}
