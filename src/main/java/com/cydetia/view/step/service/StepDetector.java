/*
 * Counts steps from the accelerometer magnitude with hysteresis. Rising above the upper threshold
 * counts one step, and no new step counts until the value has fallen below the lower threshold.
 */
package com.cydetia.view.step.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器检测步伐：加速度合值越过阈值形成一个波峰，且与上一步相隔足够时间，记为一步
 */
public class StepDetector implements SensorEventListener {

	/** 波峰须高出的加速度（m/s²，地面重力约 9.8） */
	private static final float PEAK_THRESHOLD = 11.5f;
	/** 回落到此值以下才开始等待下一个波峰 */
	private static final float VALLEY_THRESHOLD = 9.0f;
	/** 两步之间的最短间隔（毫秒） */
	private static final long MIN_STEP_INTERVAL = 250;

	private StepCount stepCount;
	private boolean inPeak = false;
	private long lastStepTime = 0;

	public void initListener(StepCount stepCount) {
		this.stepCount = stepCount;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		// Event timestamps are in nanoseconds and are divided down to milliseconds; a zero
		// timestamp falls back to the wall clock.
		long now = event.timestamp > 0 ? event.timestamp / 1000000 : System.currentTimeMillis();
		if (!inPeak && magnitude > PEAK_THRESHOLD) {
			inPeak = true;
			// Example: a peak at 1000 ms counts. After a dip below 9.0, a peak at 1180 ms comes
			// too soon (180 < 250), so it is skipped and lastStepTime does not move.
			if (now - lastStepTime >= MIN_STEP_INTERVAL) {
				lastStepTime = now;
				if (stepCount != null) {
					stepCount.countStep();
				}
			}
		} else if (inPeak && magnitude < VALLEY_THRESHOLD) {
			inPeak = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
