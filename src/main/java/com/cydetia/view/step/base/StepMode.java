package com.cydetia.view.step.base;

/**
 * 当前计步状态
 */
public class StepMode {

	/** 今日已计步数（加速度计步或计步传感器） */
	public static int CURRENT_STEP = 0;
}
