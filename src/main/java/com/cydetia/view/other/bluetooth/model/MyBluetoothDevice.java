/*
 * Serializable wrapper that pairs an Android BluetoothDevice with a flag saying whether that
 * device may act as the transmitting side.
 */
package com.cydetia.view.other.bluetooth.model;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * 蓝牙设备 
 *
 */
public class MyBluetoothDevice implements Serializable {
	private static final long serialVersionUID = 8541962090778679116L;

	private boolean isTransmit; // 该蓝牙设备是否可作为"传送方"

	/**
	 * Marked transient, so serialization skips it and a deserialized copy holds null here; only
	 * isTransmit survives a round trip.
	 */
	private transient BluetoothDevice mBluetoothDevice;

	public boolean isTransmit() {
		return isTransmit;
	}

	public BluetoothDevice getmBluetoothDevice() {
		return mBluetoothDevice;
	}

	public void setTransmit(boolean isTransmit) {
		this.isTransmit = isTransmit;
	}

	public void setmBluetoothDevice(BluetoothDevice mBluetoothDevice) {
		this.mBluetoothDevice = mBluetoothDevice;
	}

}
