/*
 * Vibrates the device through the system vibrator service, reached via the DJUtil application
 * context, from one lazily created instance. Every public variant funnels into remind(long,
 * boolean). The remindAnyway variants pass false and always vibrate. The remind variants pass
 * true, which first checks the ringer mode. Variants without a duration use 200 milliseconds.
 */
package com.cydetia.mobile.android.framework.component.remind;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 提醒震动组件.
 * 
 */
public class DJVibrator {

	private static DJVibrator vibrator = null;

	/**
	 * 获取震动提醒组件.
	 * 
	 * @return
	 */
	public static DJVibrator vibrator() {
		if (vibrator == null) {
			vibrator = new DJVibrator();
		}
		return vibrator;
	}

	private DJVibrator() {

	}

	/**
	 * 无条件(不论有声/无声或震动通知设置状态)震动提醒<b>默认震动200毫秒</b>.
	 */
	public void remindAnyway() {
		remind(200, false);
	}

	/**
	 * 无条件(不论有声/无声或震动通知设置状态)震动提醒.
	 * 
	 * @param milliseconds
	 *            震动的持续时间(毫秒).
	 */
	public void remindAnyway(long milliseconds) {
		remind(milliseconds, false);
	}

	/**
	 * 有条件(根据有声/无声或震动通知设置状态)震动提醒<b>默认震动200毫秒</b>.
	 */
	public void remind() {
		remind(200, true);
	}

	/**
	 * 有条件(根据有声/无声或震动通知设置状态)震动提醒.
	 * 
	 * @param milliseconds
	 *            震动的持续时间(毫秒)
	 */
	public void remind(long milliseconds) {
		remind(milliseconds, true);
	}

	/**
	 * 震动提醒.
	 * 
	 * @param milliseconds
	 *            震动的持续时间(毫秒)
	 * @param condition
	 *            启动震动的条件， true-根据有声/无声或震动通知设置状态震动，false-无条件震动
	 */
	public void remind(long milliseconds, boolean condition) {

		// Starts as true, so an unconditional call skips the ringer check and always vibrates.
		boolean vibrationable = true;
		if (condition) {
			AudioManager audioManager = (AudioManager) DJUtil.application().getSystemService(Context.AUDIO_SERVICE);
			int state = audioManager.getRingerMode();
			// Vibrates in normal and vibrate modes only. With the phone set to silent this becomes
			// false, so a conditional reminder does nothing.
			vibrationable = (state == AudioManager.RINGER_MODE_NORMAL || state == AudioManager.RINGER_MODE_VIBRATE);
		}
		if (vibrationable) {
			Vibrator vibrator = (Vibrator) DJUtil.application().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}

	}

}
