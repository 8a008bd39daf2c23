/*
 * Calling start first cancels any running Timer, then schedules a repeating tick task and a
 * one-shot finish task on a new daemon Timer. The finish task checks under the lock that its Timer
 * is still the current one, so a cancel or restart that races it prevents onFinish.
 */
package com.cydetia.view.step.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时：start 后每隔 countDownInterval 调用 onTick，到 millisInFuture 时调用 onFinish。
 * 用 java.util.Timer 计时，回调在计时线程上执行。
 */
public abstract class CountDownTimer {

	private final long millisInFuture;
	private final long countDownInterval;
	private Timer timer;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public synchronized CountDownTimer start() {
		cancel();
		final long stopAt = System.currentTimeMillis() + millisInFuture;
		final Timer t = new Timer("CountDownTimer", true);
		timer = t;
		// Ticks only when the interval fits inside the total: (1000, 300) ticks near 300, 600 and
		// 900 ms, with about 700, 400 and 100 ms left.
		if (countDownInterval > 0 && countDownInterval < millisInFuture) {
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					long left = stopAt - System.currentTimeMillis();
					if (left > 0) {
						onTick(left);
					}
				}
			}, countDownInterval, countDownInterval);
		}
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (CountDownTimer.this) {
					if (timer != t) {
						return;
					}
					t.cancel();
					timer = null;
				}
				onFinish();
			}
		}, Math.max(0, millisInFuture));
		return this;
	}

	public synchronized void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
