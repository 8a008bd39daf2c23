/*
 * Pairs a date string with a mood string; neither is parsed or checked, so their format is set by
 * whoever fills them.
 */
package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * 某人某日的签到心情。
 */
public class MPersonMood implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String mood;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}
}
