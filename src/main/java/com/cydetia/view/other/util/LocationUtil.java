/*
 * Reports whether location can be obtained, meaning the GPS or the network provider is enabled.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider is enough: GPS off with network on still returns true.
		if (gps || network) {
			return true;
		}
		return false;
	}
}
