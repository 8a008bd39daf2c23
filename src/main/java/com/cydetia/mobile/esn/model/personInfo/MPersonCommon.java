/*
 * Bundles an MPersonBasic, an MPersonDynam and a phone-account flag; both objects are held by
 * reference and may be null.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * “我的”页的人员信息：基本资料、统计与是否绑定手机。
 */
public class MPersonCommon implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPersonBasic basic;
	private MPersonDynam count;
	/**
	 * Primitive, so it defaults to false when never set; its getter is isHasPhoneAccount.
	 */
	private boolean hasPhoneAccount;

	public MPersonBasic getBasic() {
		return basic;
	}

	public void setBasic(MPersonBasic basic) {
		this.basic = basic;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}

	public boolean isHasPhoneAccount() {
		return hasPhoneAccount;
	}

	public void setHasPhoneAccount(boolean hasPhoneAccount) {
		this.hasPhoneAccount = hasPhoneAccount;
	}
}
