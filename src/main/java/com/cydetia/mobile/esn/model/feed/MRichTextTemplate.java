/*
 * Stores one template's identifier, colour and picture names in a mutable bean with no derived
 * state.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 图文动态的模板：背景色与头、尾、缩略图的资源名。
 */
public class MRichTextTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private String richTextTemplateID;
	/**
	 * backgroundColor is a primitive int, so an instance whose setter was never called reports 0
	 * rather than null, and a caller cannot tell an unset colour from an explicit 0.
	 */
	private int backgroundColor;
	/**
	 * The three picture fields are plain Strings the class never resolves.
	 */
	private String headerPicID;
	private String footerPicID;
	private String smallPicID;

	public String getRichTextTemplateID() {
		return richTextTemplateID;
	}

	public void setRichTextTemplateID(String richTextTemplateID) {
		this.richTextTemplateID = richTextTemplateID;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getHeaderPicID() {
		return headerPicID;
	}

	public void setHeaderPicID(String headerPicID) {
		this.headerPicID = headerPicID;
	}

	public String getFooterPicID() {
		return footerPicID;
	}

	public void setFooterPicID(String footerPicID) {
		this.footerPicID = footerPicID;
	}

	public String getSmallPicID() {
		return smallPicID;
	}

	public void setSmallPicID(String smallPicID) {
		this.smallPicID = smallPicID;
	}
}
