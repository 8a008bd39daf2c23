/*
 * Wraps an Mp3Recorder that writes MP3 files into the upload sound folder, and offers a smoothed
 * level reading. start(String) has to run first: it requires mounted external storage, stores the
 * file name and creates the recorder once. Until then the no-argument start(), stop() and pause()
 * do nothing. Afterwards they reuse that recorder and the stored file name. getAmplitudeEMA keeps
 * its running average in mEMA across calls.
 */
package com.cydetia.view.other.util;

import android.os.Environment;

import com.buihha.audiorecorder.Mp3Recorder;
import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.IOException;

public class SoundMeter {
	private Mp3Recorder mRecorder = null;

	/**
	 * Weight given to the newest sample in the moving average; the previous average keeps the
	 * remaining 0.4.
	 */
	private static final double EMA_FILTER = 0.6;

	private double mEMA = 0.0;

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void start(String fileName) {
		// Returns before the file name or recorder is set, so if this is the first call the other
		// methods stay inert.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		this.fileName = fileName;
		if (mRecorder == null) {
			mRecorder = new Mp3Recorder();
			mRecorder.setOnRecordListener(new Mp3Recorder.OnRecordListener() {

				@Override
				public void onStop() {

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onRecording(int recordTimes, double decibel) {

				}
			});
		}
		if (!mRecorder.isRecording()) {
			try {
				mRecorder.startRecording(FilePathUtil.getUploadSoundFolder().getAbsolutePath(), fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stopRecording();
		}
	}

	public void pause() {
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stopRecording();
		}
	}

	/**
	 * Restarts recording into the stored file name, stopping any running session first.
	 */
	public void start() {
		if (mRecorder != null) {
			if (mRecorder != null && mRecorder.isRecording()) {
				mRecorder.stopRecording();
			}
			try {
				mRecorder.startRecording(FilePathUtil.getUploadSoundFolder().getAbsolutePath(), fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public double getAmplitude() {
		if (mRecorder != null)
			return (5 * Math.random());
		else
			return 0;

	}

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		// Example: with mEMA 0 and a sample of 2.0 the result is 0.6*2.0 + 0.4*0 = 1.2; a next
		// sample of 1.0 gives 0.6 + 0.48 = 1.08.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
