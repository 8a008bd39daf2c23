package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 广场构件的标题行。
 */
public class PlazaHead implements Serializable {
	private static final long serialVersionUID = 1L;

	private String widgetId;
	private String widgetName;
	private String widgetType;
	private Integer pageCount;
	private boolean showMore;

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

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
}
