/*
 * Describes one menu entry: identity, display name, code, content, icon variants, status, an
 * optional nested MTopicPresetMini and MBottomButtonStyle, and an access mask. MHomeResource and
 * MPresetMenuConfig both hold lists of these, so a field added here travels with both.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 服务端下发的预置菜单；accessControlType 按位表示可访问的人。
 */
public class MPresetMenuMini implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each flag is a distinct power of two, so flags combine with bitwise OR: GUEST |
	 * COMMUNITY_USER is 1 | 4 = 5, and COMMUNITY_GUEST is present in a mask m when (m & 2) != 0.
	 * NONE is 0 and sets no bit, so it can only be tested by comparing the whole mask with 0.
	 */
	public static final Integer APP_ACCESS_CONTROLL_TYPE_NONE = 0;
	public static final Integer APP_ACCESS_CONTROLL_TYPE_GUEST = 1;
	public static final Integer APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST = 2;
	public static final Integer APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER = 4;

	private String mID;
	private String mName;
	private String code;
	private String content;
	private String icon;
	private Integer status;
	private MTopicPresetMini topicPreset;
	private MBottomButtonStyle buttonStyle;
	private String openType;
	/**
	 * Boxed mask; unbox with intValue only after a null check, and compare against the constants'
	 * intValue since they are Integer objects. For 6, (6 & 4) != 0 and (6 & 1) == 0, so community
	 * users match and guests do not.
	 */
	private Integer accessControlType;
	private String defaultEnter;
	private String subMainPageCompanyID;
	private Integer showRedDot;
	private String isCustomIcon;
	/**
	 * icon, iconCdnAddr and selectedIconCdnAddr are separate strings with no rule here picking
	 * one, and isCustomIcon is a String rather than a boolean.
	 */
	private String iconCdnAddr;
	private String selectedIconCdnAddr;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public MTopicPresetMini getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(MTopicPresetMini topicPreset) {
		this.topicPreset = topicPreset;
	}

	public MBottomButtonStyle getButtonStyle() {
		return buttonStyle;
	}

	public void setButtonStyle(MBottomButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public Integer getAccessControlType() {
		return accessControlType;
	}

	public void setAccessControlType(Integer accessControlType) {
		this.accessControlType = accessControlType;
	}

	public String getDefaultEnter() {
		return defaultEnter;
	}

	public void setDefaultEnter(String defaultEnter) {
		this.defaultEnter = defaultEnter;
	}

	public String getSubMainPageCompanyID() {
		return subMainPageCompanyID;
	}

	public void setSubMainPageCompanyID(String subMainPageCompanyID) {
		this.subMainPageCompanyID = subMainPageCompanyID;
	}

	public Integer getShowRedDot() {
		return showRedDot;
	}

	public void setShowRedDot(Integer showRedDot) {
		this.showRedDot = showRedDot;
	}

	public String getIsCustomIcon() {
		return isCustomIcon;
	}

	public void setIsCustomIcon(String isCustomIcon) {
		this.isCustomIcon = isCustomIcon;
	}

	public String getIconCdnAddr() {
		return iconCdnAddr;
	}

	public void setIconCdnAddr(String iconCdnAddr) {
		this.iconCdnAddr = iconCdnAddr;
	}

	public String getSelectedIconCdnAddr() {
		return selectedIconCdnAddr;
	}

	public void setSelectedIconCdnAddr(String selectedIconCdnAddr) {
		this.selectedIconCdnAddr = selectedIconCdnAddr;
	}
}
