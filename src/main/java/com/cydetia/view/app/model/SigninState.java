/*
 * Serializable holder pairing a sign-in date string with the sign-in result; both are plain fields
 * with no checks, so either may be null.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.feed.MPersonSign;

import java.io.Serializable;

/**
 * 当天的签到状态：签到日期与签到结果。
 */
public class SigninState implements Serializable {
	private static final long serialVersionUID = 1L;

	private String signTime;
	private MPersonSign personSign;

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public MPersonSign getPersonSign() {
		return personSign;
	}

	public void setPersonSign(MPersonSign personSign) {
		this.personSign = personSign;
	}
}
