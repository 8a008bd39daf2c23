/*
 * Holds one community's sign-in scoring settings as a mutable bean; each getter returns exactly
 * what its setter stored, and every field stays null until set.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 社区的签到积分规则：基础分、连续签到每日增加的分数与封顶天数。
 */
public class MCommunitySign implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Double scores and their BigDecimal counterparts are separate fields, and no setter
	 * copies one into the other, so a caller that fills only one form gets null from the other's
	 * getter.
	 */
	private Double signBasicScore;
	private Double signIncreaseScore;
	private BigDecimal signBasicScoreNew;
	private BigDecimal signIncreaseScoreNew;
	private Integer signContinueDay;

	public Double getSignBasicScore() {
		return signBasicScore;
	}

	public void setSignBasicScore(Double signBasicScore) {
		this.signBasicScore = signBasicScore;
	}

	public Double getSignIncreaseScore() {
		return signIncreaseScore;
	}

	public void setSignIncreaseScore(Double signIncreaseScore) {
		this.signIncreaseScore = signIncreaseScore;
	}

	public BigDecimal getSignBasicScoreNew() {
		return signBasicScoreNew;
	}

	public void setSignBasicScoreNew(BigDecimal signBasicScoreNew) {
		this.signBasicScoreNew = signBasicScoreNew;
	}

	public BigDecimal getSignIncreaseScoreNew() {
		return signIncreaseScoreNew;
	}

	public void setSignIncreaseScoreNew(BigDecimal signIncreaseScoreNew) {
		this.signIncreaseScoreNew = signIncreaseScoreNew;
	}

	public Integer getSignContinueDay() {
		return signContinueDay;
	}

	public void setSignContinueDay(Integer signContinueDay) {
		this.signContinueDay = signContinueDay;
	}
}
