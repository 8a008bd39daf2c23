/*
 * Serializable bean for one entry in a MobileMainPageRow, which MobileMainPage holds in a list.
 * All five fields are strings with plain accessors, so a color or an ID arrives as text and is not
 * validated here.
 */
package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;

/**
 * 门户“我的”页一行中的一个功能入口。
 */
public class ApplyElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uniqueCode;
	/**
	 * The accessor names keep the underscored field name show_title as it is.
	 */
	private String show_title;
	private String ico;
	private String iconBgColor;
	private String companyMenuID;

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public String getShow_title() {
		return show_title;
	}

	public void setShow_title(String show_title) {
		this.show_title = show_title;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getIconBgColor() {
		return iconBgColor;
	}

	public void setIconBgColor(String iconBgColor) {
		this.iconBgColor = iconBgColor;
	}

	public String getCompanyMenuID() {
		return companyMenuID;
	}

	public void setCompanyMenuID(String companyMenuID) {
		this.companyMenuID = companyMenuID;
	}
}
