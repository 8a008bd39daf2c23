package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 请示人员搜索历史（表 cydetia_instruction_search）。
 */
public class InstructionSearch implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String cID;
	private String sName;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}
}
