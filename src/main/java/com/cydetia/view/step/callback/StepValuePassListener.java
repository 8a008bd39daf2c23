/*
 * The step counters call this with today's total after each change.
 */
package com.cydetia.view.step.callback;

/**
 * 计步结果回调
 */
public interface StepValuePassListener {

	/** 今日步数变为 value */
	void stepsChanged(int value);

	void passValue();
}
