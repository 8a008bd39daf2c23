/*
 * Gets the device position through the system LocationManager and reports it, with the city looked
 * up from the coordinates, to an optional listener. startLocation first tries a last known fix,
 * network before GPS, then registers for live updates on whichever provider is enabled. Every fix
 * goes through located, which records the static coordinates and geocodes on a worker thread.
 * deliver then posts the result to the main thread. Only one continuous registration is kept,
 * replaced by each later continuous request.
 */
package com.cydetia.mobile.android.framework.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.tools.log.Logger;

import java.util.List;
import java.util.Locale;

/**
 * 本机定位（系统 LocationManager，网络或 GPS）：取得位置后按经纬度查出城市，交给监听者（主线程）；
 * 最近一次的经纬度留作 getLatitude/getLongitude（没有定位过为空串）。拿不到位置时交出城市为 null 的结果。
 */
public class LocationService {

    public interface DJLocationListener {
        void onLocationChanged(MNativeLocation location);
    }

    /**
     * Shared by all callers and overwritten by the latest fix from any request, with or without a
     * listener.
     */
    private static LocationService instance;
    private static String latitude = "";
    private static String longitude = "";

    /**
     * Lets deliver move listener callbacks to the main thread, since located produces results on a
     * worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current continuous (once == false) registration, removed before a new continuous one is
     * made so at most one stays active; once-only registrations are never stored here.
     */
    private LocationListener continuousUpdate;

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

    /** 只更新最近位置 */
    public void startLocation(boolean once) {
        // Without a listener only the static coordinates change; no geocoding thread is started.
        startLocation(once, null);
    }

    /**
     * @param once true 时取到一次位置即停止
     */
    @SuppressLint("MissingPermission")
    public void startLocation(final boolean once, final DJLocationListener listener) {
        final Context context = DJUtil.application();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location known = null;
        try {
            // Network is checked first and GPS only if network gave nothing, so a cached network
            // fix is used even when GPS also has one.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (known == null && manager.isProviderEnabled(provider)) {
                    known = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Missing permission ends the request with an empty result, with no coordinates or
            // city, so the listener still hears back once.
            Logger.E("LocationService", "no location permission", e);
            deliver(listener, new MNativeLocation());
            return;
        }
        // A cached fix is reported right away; when once is true that is the whole request,
        // otherwise live updates are also requested.
        if (known != null) {
            located(context, known, listener);
            if (once) {
                return;
            }
        }
        // Live updates use the network provider when it is enabled, otherwise GPS.
        final String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // With neither provider enabled, an empty result is delivered only when no cached fix was
        // already reported, so the listener is not called with both.
        if (!manager.isProviderEnabled(provider)) {
            if (known == null) {
                deliver(listener, new MNativeLocation());
            }
            return;
        }
        LocationListener update = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A once-only registration removes itself on its first fix; this is the anonymous
                // listener itself, which is what was registered.
                if (once) {
                    manager.removeUpdates(this);
                }
                located(context, location, listener);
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
        try {
            // Dropping the earlier continuous registration before adding the new one keeps two
            // continuous listeners from both receiving fixes.
            if (!once && continuousUpdate != null) {
                manager.removeUpdates(continuousUpdate);
                continuousUpdate = null;
            }
            // Zero minimum time and distance ask for every fix. Callbacks run on the main looper,
            // so located starts on the main thread and moves geocoding off it.
            manager.requestLocationUpdates(provider, 0, 0, update, Looper.getMainLooper());
            if (!once) {
                continuousUpdate = update;
            }
        } catch (SecurityException e) {
            Logger.E("LocationService", "no location permission", e);
            deliver(listener, new MNativeLocation());
        }
    }

    /** 记下经纬度，在后台按经纬度查城市后交给监听者 */
    private void located(final Context context, final Location location, final DJLocationListener listener) {
        // Coordinates are recorded before the listener check, so calls without a listener still
        // update getLatitude and getLongitude.
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        if (listener == null) {
            return;
        }
        // Geocoder lookups are synchronous and may use the network, so each fix gets its own
        // thread. Results from several fixes can therefore arrive out of order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MNativeLocation result = new MNativeLocation();
                result.setLatitude(location.getLatitude());
                result.setLongitude(location.getLongitude());
                try {
                    // Only the first match is used, looked up with the Chinese locale. Its
                    // locality becomes the city and its first address line the address.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        result.setCityName(addresses.get(0).getLocality());
                        result.setAddress(addresses.get(0).getAddressLine(0));
                    }
                } catch (Exception e) {
                    // A failed lookup is only logged; the result is still delivered with
                    // coordinates but no city or address.
                    Logger.E("LocationService", "geocoder failed", e);
                }
                deliver(listener, result);
            }
        }).start();
    }

    private void deliver(final DJLocationListener listener, final MNativeLocation location) {
        if (listener == null) {
            return;
        }
        // Posting to the main handler means onLocationChanged always runs on the main thread,
        // whichever thread produced the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }
}
