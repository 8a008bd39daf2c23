/*
 * Holds a sign-in result's streak length, ranking and retroTime string.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 一次签到的结果。
 */
public class MPersonSign implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both counts are boxed and null until set; unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	private Integer continueDay;
	private Integer ranking;
	private String retroTime;

	public Integer getContinueDay() {
		return continueDay;
	}

	public void setContinueDay(Integer continueDay) {
		this.continueDay = continueDay;
	}

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public String getRetroTime() {
		return retroTime;
	}

	public void setRetroTime(String retroTime) {
		this.retroTime = retroTime;
	}
}
