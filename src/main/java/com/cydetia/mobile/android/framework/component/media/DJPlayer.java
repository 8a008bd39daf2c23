/*
 * Plays one audio clip at a time through a shared MediaPlayer and animates the given icon while it
 * plays. play always stops the previous clip first. Completion, a failed load or an explicit stop
 * all release the player and stop the icon, leaving both fields null.
 */
package com.cydetia.mobile.android.framework.component.media;

import android.media.MediaPlayer;

import com.cydetia.mobile.android.framework.component.media.utils.AudioPlayerImageView;

import java.io.IOException;

/**
 * 语音播放：全应用共用一个播放器，同一时间只播放一段语音，播放时图标显示动画。
 */
public class DJPlayer {

	private static DJPlayer player;

	private MediaPlayer mediaPlayer;
	private AudioPlayerImageView playingView;

	public static synchronized DJPlayer player() {
		if (player == null) {
			player = new DJPlayer();
		}
		return player;
	}

	/**
	 * 播放地址或本地路径的语音，先停止正在播放的语音；view 可为空
	 */
	public void play(String source, AudioPlayerImageView view) {
		stop();
		mediaPlayer = new MediaPlayer();
		playingView = view;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		try {
			mediaPlayer.setDataSource(source);
			// prepare is synchronous, so a remote source blocks the caller until enough data is
			// buffered. Only IOException is handled here.
			mediaPlayer.prepare();
			mediaPlayer.start();
			if (playingView != null) {
				playingView.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null;
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playingView != null) {
			playingView.stop();
			playingView = null;
		}
	}
}
