/*
 * Registers for the hardware step counter and turns each cumulative reading into today's count. It
 * saves the day's base and date in preferences and publishes the result both to
 * StepMode.CURRENT_STEP and to the listener.
 */
package com.cydetia.view.step.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.callback.StepValuePassListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步传感器（TYPE_STEP_COUNTER，开机以来的累计步数）计步：记下当天第一次读到的累计值，
 * 今日步数 = 当前累计值 - 当天基数。基数存在 StepService 启动时清空的 "StepCounterInfo" 中。
 */
public class StepInPedometer implements SensorEventListener {

	private static final String PREFS = "StepCounterInfo";

	private final Context context;
	private final StepValuePassListener listener;

	public StepInPedometer(Context context, StepValuePassListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 注册计步传感器
	 *
	 * @return 设备有计步传感器且注册成功
	 */
	public boolean getStep() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		// Returns false when there is no sensor service, no step counter sensor, or the
		// registration fails.
		return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int total = (int) event.values[0];
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int base = prefs.getInt("base", -1);
		// 跨天或重启设备（累计值变小）后重新记基数，已计的今日步数计入基数
		if (!prefs.contains("base") || !today.equals(prefs.getString("date", "")) || total < base) {
			// Carrying today's count into the base keeps it running across a reboot. With 500
			// steps counted and a fresh reading of 20, base becomes -480 and the count stays at
			// 500. On a new date counted is 0, so the count restarts at zero.
			int counted = today.equals(prefs.getString("date", "")) ? StepMode.CURRENT_STEP : 0;
			base = total - counted;
			prefs.edit().putInt("base", base).putString("date", today).commit();
		}
		StepMode.CURRENT_STEP = total - base;
		if (listener != null) {
			listener.stepsChanged(StepMode.CURRENT_STEP);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
