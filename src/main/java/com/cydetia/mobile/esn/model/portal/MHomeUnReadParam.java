/*
 * Identifies an item by tagID and tagName and records its count alongside a time string.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * 一个主题或群组的未读数及上次查看时间。
 */
public class MHomeUnReadParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tagID;
	private String tagName;
	private String time;
	/**
	 * Boxed, so an absent count is null rather than 0; check it before adding counts into a total.
	 */
	private Integer count;

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
