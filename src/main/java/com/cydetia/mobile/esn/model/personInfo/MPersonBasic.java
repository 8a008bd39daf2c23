/*
 * Extends MContactPerson with sex, birth, desc and roomNum, so a single instance carries both the
 * contact fields and these profile fields.
 */
package com.cydetia.mobile.esn.model.personInfo;

/**
 * 人员的基本资料（sex 1 男、2 女）。
 */
public class MPersonBasic extends MContactPerson {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing value is null, not 0.
	 */
	private Integer sex;
	private String birth;
	private String desc;
	private String roomNum;

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}
}
