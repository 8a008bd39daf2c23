/*
 * Toggles the audio mode from proximity-sensor readings. registerListener starts listening to the
 * default proximity sensor. Each reading below 1.0 sets MODE_IN_CALL, and any other reading
 * restores MODE_NORMAL. unregisterListener stops listening and restores normal mode, so calls to
 * the two methods should be paired.
 */
package com.cydetia.view.main.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * 传感器控制类
 * 
 */
public class SoundManager implements SensorEventListener {

    private SensorManager mSensorManager;

    private AudioManager mAudioManager;

    private Context mContext;

    /**
     * constructor
     * 
     * @param context
     */
    public SoundManager(Context context) {
        mContext = context;
        // Both system services are fetched once here and reused by every later call.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 注册传感器事件监听
     */
    public void registerListener() {
        Sensor mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Devices without a proximity sensor return null, so nothing is registered and the audio
        // mode is never changed.
        if (mProximity != null) {
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 取消传感器事件监听
     */
    public void unregisterListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            // Resets the mode when listening stops, so audio does not stay in MODE_IN_CALL after
            // the last near reading.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the proximity distance. For example, 0.0 gives MODE_IN_CALL and 5.0 gives
        // MODE_NORMAL; a reading of exactly 1.0 counts as far.
        float distance = event.values[0];
        if (distance < 1.0f) {// 贴近
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {// 离
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

}
