/*
 * Serializable row of the page template, holding a row type string and the list of ApplyElement
 * entries shown in that row; the setter stores the list reference as passed, with no checks.
 */
package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;
import java.util.List;

/**
 * 门户“我的”页的一行：行类型与其中的功能入口。
 */
public class MobileMainPageRow implements Serializable {
	private static final long serialVersionUID = 1L;

	private String portalRowType;
	private List<ApplyElement> applyElementList;

	public String getPortalRowType() {
		return portalRowType;
	}

	public void setPortalRowType(String portalRowType) {
		this.portalRowType = portalRowType;
	}

	public List<ApplyElement> getApplyElementList() {
		return applyElementList;
	}

	public void setApplyElementList(List<ApplyElement> applyElementList) {
		this.applyElementList = applyElementList;
	}
}
