/*
 * Describes one place by identifier, name, address, coordinates, GPS time, source and a fixed
 * flag; MFeed keeps a list of these in lbs.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 一个位置：经纬度为字符串。
 */
public class MLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String lID;
	private String name;
	private String addr;
	/**
	 * Coordinates stay as text, so callers parse them; an unparseable or null value surfaces only
	 * where it is converted.
	 */
	private String lat;
	private String lon;
	private String gpsTimestamp;
	private String from;
	/**
	 * fixed is a primitive boolean read through getFixed, so an unset location reports false.
	 */
	private boolean fixed;

	public String getlID() {
		return lID;
	}

	public void setlID(String lID) {
		this.lID = lID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getGpsTimestamp() {
		return gpsTimestamp;
	}

	public void setGpsTimestamp(String gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean getFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
}
