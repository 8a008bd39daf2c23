/*
 * Stores one bound account as three free strings; nothing checks type against the allowed values,
 * so compare it with equals and be ready for null or other text.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员绑定的一个账号：type 为 PHONE、EMAIL 或 WECHAT。
 */
public class MPersonAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String username;
	private String nickName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
