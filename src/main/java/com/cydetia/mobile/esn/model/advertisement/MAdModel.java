/*
 * Serializable description of one launch-page ad: its id, the image URL, the image id and an end
 * time. Every field is a plain string with a matching getter and setter. Nothing is validated or
 * converted here.
 */
package com.cydetia.mobile.esn.model.advertisement;

import java.io.Serializable;

/**
 * 启动页广告。
 */
public class MAdModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adID;
	private String adImageUrl;
	private String adImageID;
	/**
	 * The end time is stored as an unparsed string, so any expiry comparison has to parse it
	 * elsewhere.
	 */
	private String endDateTime;

	public String getAdID() {
		return adID;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}

	public String getAdImageID() {
		return adImageID;
	}

	public void setAdImageID(String adImageID) {
		this.adImageID = adImageID;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
}
