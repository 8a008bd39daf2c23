/*
 * Serializable username and password pair, returned inside MReturnWXUser by getWXLoginInfo and
 * unBindingWX.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * 微信绑定的本应用账号。
 */
public class WXUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
