package com.cydetia.mobile.android.framework.model;

/**
 * 设备定位结果：所在城市名，未能定位或解析时为空
 */
public class MNativeLocation {

	private String cityName;

	public MNativeLocation(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
