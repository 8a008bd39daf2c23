/*
 * Holds one person's member scores as boxed Doubles plus a level, with no arithmetic linking them;
 * score is stored on its own, not computed from the other three.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 会员积分（表 cydetia_member_integral）。
 */
public class MMemberIntegral implements Serializable {
	private static final long serialVersionUID = 1L;

	private String personID;
	/**
	 * Each Double field can be null when unset, so check it before unboxing or adding.
	 */
	private Double fundsScore;
	private Double growScore;
	private Double joinActivityScore;
	private Double score;
	/**
	 * Primitive int, so an unset level reads as 0 rather than null, unlike the score fields.
	 */
	private int level;

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public Double getFundsScore() {
		return fundsScore;
	}

	public void setFundsScore(Double fundsScore) {
		this.fundsScore = fundsScore;
	}

	public Double getGrowScore() {
		return growScore;
	}

	public void setGrowScore(Double growScore) {
		this.growScore = growScore;
	}

	public Double getJoinActivityScore() {
		return joinActivityScore;
	}

	public void setJoinActivityScore(Double joinActivityScore) {
		this.joinActivityScore = joinActivityScore;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
