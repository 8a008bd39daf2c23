/*
 * Extends the server's preset menu record with fields only a locally stored copy needs: a local
 * row id, the owning user and community, a new flag and unread bookkeeping. There are only plain
 * getters and setters, and no field is checked or defaulted, so every Integer may be null.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

/**
 * 本地保存的预置菜单（表 cydetia_preset_menu）：服务端菜单加上用户、社区与未读状态。
 */
public class PresetMenu extends MPresetMenuMini {
	private static final long serialVersionUID = 1L;

	private String _id;
	private String userID;
	private String communityID;
	private Integer isNew;
	/**
	 * Boxed, so a row with no count stays null rather than zero, and callers must check before
	 * unboxing.
	 */
	private Integer unReadNum;
	private String unreadUpdateTime;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(Integer unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}
}
