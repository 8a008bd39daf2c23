/*
 * Plain row object for daily step records and the row type of StepDBProviderImpl; both the step
 * count and the date are kept as strings.
 */
package com.cydetia.view.step.pojo;

/**
 * 每日步数记录(表cydetia_step)
 */
public class StepData {

	private Integer stepID;

	/** 步数 */
	private String stepNumber;

	/** 日期 */
	private String createTime;

	public Integer getStepID() {
		return stepID;
	}

	public void setStepID(Integer stepID) {
		this.stepID = stepID;
	}

	public String getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(String stepNumber) {
		this.stepNumber = stepNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
