/*
 * Serializable holder for a location fix and its city and address. Latitude and longitude are
 * primitives that read 0.0 until set, so a missing fix is told apart by cityName, not by the
 * coordinates.
 */
package com.cydetia.mobile.android.framework.model;

import java.io.Serializable;

/**
 * 本机定位结果：经纬度和所在城市、地址；定位失败时城市为 null。
 */
public class MNativeLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String cityName;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
