package com.cydetia.mobile.android.framework.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.MNativeLocation;

import java.util.List;
import java.util.Locale;

/**
 * 设备定位：取系统定位服务最近的位置并请求一次新位置，保存经纬度供各处读取（未定位时为空串）
 */
public class LocationService {

	public interface DJLocationListener {
		void onLocationChanged(MNativeLocation location);
	}

	private static final LocationService INSTANCE = new LocationService();
	private static String latitude = "";
	private static String longitude = "";

	public static LocationService getInstance() {
		return INSTANCE;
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

	/**
	 * 开始定位
	 *
	 * @param once     只定位一次
	 * @param listener 定位结果，可为空；没有定位权限或定位服务时回调空城市
	 */
	@SuppressLint("MissingPermission")
	public void startLocation(final boolean once, final DJLocationListener listener) {
		final Context context = DJUtil.application();
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = null;
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				keep(last);
			}
			List<String> providers = manager.getProviders(true);
			if (providers.isEmpty()) {
				deliver(context, last, listener);
				return;
			}
			final Location known = last;
			LocationListener locationListener = new LocationListener() {
				private boolean delivered = false;

				@Override
				public void onLocationChanged(Location location) {
					keep(location);
					if (once) {
						manager.removeUpdates(this);
					}
					if (!delivered) {
						delivered = true;
						deliver(context, location, listener);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			manager.requestLocationUpdates(providers.get(0), 60000, 0, locationListener, Looper.getMainLooper());
			if (known != null) {
				locationListener.onLocationChanged(known);
			}
		} catch (SecurityException e) {
			deliver(context, null, listener);
		}
	}

	private static void keep(Location location) {
		latitude = String.valueOf(location.getLatitude());
		longitude = String.valueOf(location.getLongitude());
	}

	private static void deliver(Context context, Location location, DJLocationListener listener) {
		if (listener == null) {
			return;
		}
		String city = null;
		if (location != null) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (Exception e) {
				city = null;
			}
		}
		listener.onLocationChanged(new MNativeLocation(city));
	}
}
