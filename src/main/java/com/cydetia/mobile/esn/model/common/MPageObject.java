/*
 * Serializable page of results, generic in its item type. It holds the current page's items, the
 * total count, the page count, a query time string and an untyped config. Setters and getters pass
 * values through unchanged.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * 分页应答：当前页内容、总数、总页数与查询时间。
 */
public class MPageObject<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<T> content;
	/**
	 * The total count is a Long while totalPage is an Integer. Both are boxed and may be null.
	 */
	private Long totalNumber;
	private Integer totalPage;
	/**
	 * queryTime is an unparsed string.
	 */
	private String queryTime;
	/**
	 * config is a plain Object, so callers must cast it and know its actual type.
	 */
	private Object config;

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}

	public Long getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public Object getConfig() {
		return config;
	}

	public void setConfig(Object config) {
		this.config = config;
	}
}
