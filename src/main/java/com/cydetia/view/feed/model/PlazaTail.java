/*
 * Holds a widget's id, name and type strings and its page count; PlazaHead, MRankGroupView and
 * MRankPersonView extend it, so each of those row types carries these fields. pageCount is boxed
 * and stays null until set.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 广场构件的结尾行。
 */
public class PlazaTail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String widgetId;
	private String widgetName;
	private String widgetType;
	private Integer pageCount;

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
}
