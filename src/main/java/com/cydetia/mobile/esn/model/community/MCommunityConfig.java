/*
 * Serializable community config holding a logo string, a total person count and a space flag.
 * Accessors store and return values unchanged.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区配置：社区标志、总人数、是否开通空间（0 不能上传附件）。
 */
public class MCommunityConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cLogo;
	private Integer totalPerson;
	/**
	 * The class comment gives 0 as no attachment uploads. Since this is a boxed Integer, null is a
	 * separate case a caller must handle.
	 */
	private Integer hasSpace;

	public String getcLogo() {
		return cLogo;
	}

	public void setcLogo(String cLogo) {
		this.cLogo = cLogo;
	}

	public Integer getTotalPerson() {
		return totalPerson;
	}

	public void setTotalPerson(Integer totalPerson) {
		this.totalPerson = totalPerson;
	}

	public Integer getHasSpace() {
		return hasSpace;
	}

	public void setHasSpace(Integer hasSpace) {
		this.hasSpace = hasSpace;
	}
}
