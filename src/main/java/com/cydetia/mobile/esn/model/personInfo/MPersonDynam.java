/*
 * Holds counters as boxed values, so any of them can be null; nothing here computes nextScore from
 * score.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员的统计：动态数、积分、等级、是否填写了意见征集。
 */
public class MPersonDynam implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer feeds;
	private Double score;
	private Double nextScore;
	/**
	 * A String here, while MMemberIntegral keeps level as an int, so converting between the two
	 * needs parsing.
	 */
	private String level;
	private Integer filledCol;

	public Integer getFeeds() {
		return feeds;
	}

	public void setFeeds(Integer feeds) {
		this.feeds = feeds;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Double getNextScore() {
		return nextScore;
	}

	public void setNextScore(Double nextScore) {
		this.nextScore = nextScore;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Integer getFilledCol() {
		return filledCol;
	}

	public void setFilledCol(Integer filledCol) {
		this.filledCol = filledCol;
	}
}
