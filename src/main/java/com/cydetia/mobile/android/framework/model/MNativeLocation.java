package com.cydetia.mobile.android.framework.model;

/**
 * 本机定位结果：城市名（定位失败时为 null）和经纬度
 */
public class MNativeLocation {

	private final String cityName;

	private final double latitude;

	private final double longitude;

	public MNativeLocation(String cityName, double latitude, double longitude) {
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCityName() {
		return cityName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
