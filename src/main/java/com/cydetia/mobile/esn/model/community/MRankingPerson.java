/*
 * Extends the contact-person model with ranking counters, each null until set.
 */
package com.cydetia.mobile.esn.model.community;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

/**
 * 广场人员排行中的一人（表 plaza_rankperson）。
 */
public class MRankingPerson extends MContactPerson {
	private static final long serialVersionUID = 1L;

	/**
	 * fans and follows are boxed, so a row that omits them yields null, not zero.
	 */
	private Integer fans;
	/**
	 * Unlike the Integer counters beside it, followed is a String, so callers compare its text
	 * rather than test a flag.
	 */
	private String followed;
	private Integer follows;
	private String level;

	public Integer getFans() {
		return fans;
	}

	public void setFans(Integer fans) {
		this.fans = fans;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public Integer getFollows() {
		return follows;
	}

	public void setFollows(Integer follows) {
		this.follows = follows;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
