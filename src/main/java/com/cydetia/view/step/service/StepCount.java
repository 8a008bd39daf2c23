/*
 * Keeps the count in the static StepMode.CURRENT_STEP, which StepInPedometer also writes, and
 * reports every change, whether set or incremented, to the optional listener.
 */
package com.cydetia.view.step.service;

import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.callback.StepValuePassListener;

/**
 * 加速度计步的计数：StepDetector 每检测到一步调用 countStep，步数变化交给监听
 */
public class StepCount {

	private StepValuePassListener listener;

	public void initListener(StepValuePassListener listener) {
		this.listener = listener;
	}

	/** 设定当前步数（从数据库恢复或归零） */
	public void setSteps(int steps) {
		StepMode.CURRENT_STEP = steps;
		notifyListener();
	}

	/** 检测到一步 */
	public void countStep() {
		StepMode.CURRENT_STEP++;
		notifyListener();
	}

	/**
	 * Without a registered listener, changes are still counted but not reported.
	 */
	private void notifyListener() {
		if (listener != null) {
			listener.stepsChanged(StepMode.CURRENT_STEP);
		}
	}
}
