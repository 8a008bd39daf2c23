/*
 * Wraps a single MPersonBasic; getPersonBasic returns null until it is set, so callers reaching
 * basic fields must check it first.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员信息，含基本资料。
 */
public class MPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPersonBasic personBasic;

	public MPersonBasic getPersonBasic() {
		return personBasic;
	}

	public void setPersonBasic(MPersonBasic personBasic) {
		this.personBasic = personBasic;
	}
}
