package com.cydetia.mobile.android.framework.service;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.MNativeLocation;

/**
 * 高德定位：定位成功后保存最近一次的经纬度（签到、门户附近列表使用），并回调定位结果；
 * 定位失败时回调的城市名为 null。
 */
public class LocationService implements AMapLocationListener {

	private static LocationService instance;

	private static String latitude = "";

	private static String longitude = "";

	private AMapLocationClient client;

	private DJLocationListener listener;

	public interface DJLocationListener {
		void onLocationChanged(MNativeLocation location);
	}

	public static synchronized LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	public static String getLatitude() {
		return latitude;
	}

	public static String getLongitude() {
		return longitude;
	}

	public void startLocation(boolean once) {
		startLocation(once, null);
	}

	public void startLocation(boolean once, DJLocationListener listener) {
		this.listener = listener;
		if (client == null) {
			client = new AMapLocationClient(DJUtil.application());
			client.setLocationListener(this);
		}
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(once);
		client.setLocationOption(option);
		client.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		MNativeLocation result;
		if (location != null && location.getErrorCode() == 0) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			result = new MNativeLocation(location.getCity(), location.getLatitude(), location.getLongitude());
		} else {
			result = new MNativeLocation(null, 0, 0);
		}
		if (listener != null) {
			listener.onLocationChanged(result);
		}
	}
}
