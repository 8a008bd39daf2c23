/*
 * Animates itself as an audio-playing indicator, cycling three level images every 500 ms while
 * playing. A small state machine drives it: start() moves to PLAYING and schedules ImageRunnable,
 * pause() moves only from PLAYING to PAUSING and cancels the pending step, resume() moves only
 * from PAUSING back to PLAYING and reschedules, and stop() returns to NONE and restores the
 * default image. The running frame counter is shared between these calls and the runnable.
 */
package com.cydetia.mobile.android.framework.component.media.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * 播放动画Imageview.
 * 
 */
public class AudioPlayerImageView extends ImageView {

	/**
	 * Bound to the looper of the thread that builds the view, so frame steps run on that thread.
	 */
	private Handler imageHandler = new Handler();
	private ImageRunnable imageRunnable;
	/**
	 * One of NONE, PLAYING or PAUSING. The runnable reschedules itself only while this is PLAYING.
	 */
	private int state;
	private int count;

	public static final int NONE = 0;
	public static final int PLAYING = 1;
	public static final int PAUSING = 2;

	public AudioPlayerImageView(Context context) {
		this(context, null, -1);
	}

	public AudioPlayerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AudioPlayerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.state = NONE;
		this.count = 0;
		this.setImageResource(R.drawable.play_level_def);
	}

	/**
	 * Shows frame count % 3, advances the count and posts itself again after 500 ms. This
	 * continues until the state leaves PLAYING or its callbacks are removed.
	 */
	public class ImageRunnable implements Runnable {
		public void run() {
			if (state == PLAYING) {
				switch (count % 3) {
				case 0:
					AudioPlayerImageView.this.setImageResource(R.drawable.play_level1);
					break;
				case 1:
					AudioPlayerImageView.this.setImageResource(R.drawable.play_level2);
					break;
				case 2:
					AudioPlayerImageView.this.setImageResource(R.drawable.play_level3);
					break;
				default:
					AudioPlayerImageView.this.setImageResource(R.drawable.play_level_def);
					break;
				}
				count++;
				imageHandler.postDelayed(this, 500);
			}
		}
	}

	public void start() {
		this.state = PLAYING;
		if (this.imageRunnable == null) {
			this.imageRunnable = new ImageRunnable();
		}
		// Starts at 1, so the first step after the default image shows level2. The next steps show
		// level3, then level1, and so on.
		this.count = 1;
		this.setImageResource(R.drawable.play_level_def);
		this.imageHandler.postDelayed(this.imageRunnable, 500);
	}

	public void pause() {
		if (state == PLAYING) {
			this.state = PAUSING;
			this.imageHandler.removeCallbacks(this.imageRunnable);
		}
	}

	public void resume() {
		if (state == PAUSING) {
			this.state = PLAYING;
			// The count is not reset, so the cycle continues from the frame where it paused.
			this.imageHandler.postDelayed(this.imageRunnable, 500);
		}
	}

	public void stop() {
		if (state != NONE) {
			this.state = NONE;
			this.setImageResource(R.drawable.play_level_def);
			this.imageHandler.removeCallbacks(this.imageRunnable);
		}
	}

}
