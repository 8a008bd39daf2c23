/*
 * Stores a bottom button's icon, opacity and two colour pairs as raw values with no parsing or
 * defaults.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 底部菜单按钮的样式：图标与选中、未选中时的颜色。
 */
public class MBottomButtonStyle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String iconImage;
	/**
	 * A Float, unlike MPortalTheme's Integer opacity; null when unset, so unboxing needs a check.
	 */
	private Float bottomTitleBackGroundOpacity;
	/**
	 * bgColor and iconColor pair with normalBgColor and normalIconColor; each is set on its own,
	 * so a missing one is null rather than falling back to its partner.
	 */
	private String bgColor;
	private String iconColor;
	private String normalBgColor;
	private String normalIconColor;

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public Float getBottomTitleBackGroundOpacity() {
		return bottomTitleBackGroundOpacity;
	}

	public void setBottomTitleBackGroundOpacity(Float bottomTitleBackGroundOpacity) {
		this.bottomTitleBackGroundOpacity = bottomTitleBackGroundOpacity;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public String getNormalBgColor() {
		return normalBgColor;
	}

	public void setNormalBgColor(String normalBgColor) {
		this.normalBgColor = normalBgColor;
	}

	public String getNormalIconColor() {
		return normalIconColor;
	}

	public void setNormalIconColor(String normalIconColor) {
		this.normalIconColor = normalIconColor;
	}
}
