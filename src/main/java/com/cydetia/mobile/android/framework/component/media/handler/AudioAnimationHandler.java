/*
 * Swaps the image of a held ImageView when a message arrives, so the thread that owns this handler
 * can step a playback animation. The message's what code picks the frame.
 */
package com.cydetia.mobile.android.framework.component.media.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * Handler - AudioAnimationHandler.
 * 
 */
public class AudioAnimationHandler extends Handler {

	/** 图片 */
	private ImageView imageView;

	public AudioAnimationHandler(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 0, 1 and 2 select the three level frames. Any other code, negative ones included,
		// shows the default image, so a sender can reset the view with any other value.
		switch (msg.what) {
		case 0:
			imageView.setImageResource(R.drawable.play_level1);
			break;
		case 1:
			imageView.setImageResource(R.drawable.play_level2);
			break;
		case 2:
			imageView.setImageResource(R.drawable.play_level3);
			break;
		default:
			imageView.setImageResource(R.drawable.play_level_def);
			break;
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

}
