/*
 * Video view whose measured size follows the video aspect ratio passed to setMeasure; until both
 * dimensions are non-zero it takes the size the parent's measure specs allow.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

	private int mVideoWidth;
	private int mVideoHeight;

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	 public void setMeasure(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		// The longer video side picks the fixed axis: landscape keeps the parent height, e.g.
		// 1920×1080 at height 600 gives width 600/1080*1920 = 1066; portrait keeps the width, e.g.
		// 720×1280 at width 400 gives height 711.
		if (mVideoHeight != 0 && mVideoWidth != 0) {
			if (mVideoWidth > mVideoHeight) {
				height = getDefaultSize(0, heightMeasureSpec);
				width = (int) ((float) height / mVideoHeight * mVideoWidth);
			} else {
				width = getDefaultSize(0, widthMeasureSpec);
				height = (int) ((float) width / mVideoWidth * mVideoHeight);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
