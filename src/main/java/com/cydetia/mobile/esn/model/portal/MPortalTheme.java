/*
 * Holds portal styling for the title bar and second-level pages as strings and boxed integers.
 * Colours stay as raw strings and are never parsed here, so callers must convert them and handle
 * null or malformed values themselves.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * 门户主题：标题栏与二级页背景。
 */
public class MPortalTheme implements Serializable {
	private static final long serialVersionUID = 1L;

	private String titleName;
	private String titleImgUrl;
	/**
	 * topStyleType and topTitleType are Strings, not enums, so any value from the data is kept and
	 * comparisons must use equals.
	 */
	private String topStyleType;
	private String topTitleType;
	private String titleBackGroundColor;
	/**
	 * Integer opacity, while MBottomButtonStyle stores its opacity as a Float, so the two are not
	 * interchangeable without conversion.
	 */
	private Integer titleBackGroundOpacity;
	private String secondPortalBackgroundColor;
	/**
	 * secondBackgroundImage and secondPortalBackgroundColor sit side by side with no rule here
	 * choosing between them; secondBackgroundStyle is a separate Integer that may be null.
	 */
	private String secondBackgroundImage;
	private Integer secondBackgroundStyle;
	// colour keys the screens read from ThemeEngine once this theme is loaded
	private String titleColor;
	private String themeColor;
	private String themeIconColor;
	private String themeTitleColor;
	private String bottomBackgroundColor;
	private String appStatusTitleColor;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleImgUrl() {
		return titleImgUrl;
	}

	public void setTitleImgUrl(String titleImgUrl) {
		this.titleImgUrl = titleImgUrl;
	}

	public String getTopStyleType() {
		return topStyleType;
	}

	public void setTopStyleType(String topStyleType) {
		this.topStyleType = topStyleType;
	}

	public String getTopTitleType() {
		return topTitleType;
	}

	public void setTopTitleType(String topTitleType) {
		this.topTitleType = topTitleType;
	}

	public String getTitleBackGroundColor() {
		return titleBackGroundColor;
	}

	public void setTitleBackGroundColor(String titleBackGroundColor) {
		this.titleBackGroundColor = titleBackGroundColor;
	}

	public Integer getTitleBackGroundOpacity() {
		return titleBackGroundOpacity;
	}

	public void setTitleBackGroundOpacity(Integer titleBackGroundOpacity) {
		this.titleBackGroundOpacity = titleBackGroundOpacity;
	}

	public String getSecondPortalBackgroundColor() {
		return secondPortalBackgroundColor;
	}

	public void setSecondPortalBackgroundColor(String secondPortalBackgroundColor) {
		this.secondPortalBackgroundColor = secondPortalBackgroundColor;
	}

	public String getSecondBackgroundImage() {
		return secondBackgroundImage;
	}

	public void setSecondBackgroundImage(String secondBackgroundImage) {
		this.secondBackgroundImage = secondBackgroundImage;
	}

	public Integer getSecondBackgroundStyle() {
		return secondBackgroundStyle;
	}

	public void setSecondBackgroundStyle(Integer secondBackgroundStyle) {
		this.secondBackgroundStyle = secondBackgroundStyle;
	}
}
