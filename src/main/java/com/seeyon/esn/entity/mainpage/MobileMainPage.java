/*
 * Serializable root of the page template: a list of rows, stored as given, so it may be null until
 * it is set.
 */
package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;
import java.util.List;

/**
 * 门户“我的”页模板：若干行。
 */
public class MobileMainPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MobileMainPageRow> portalRowList;

	public List<MobileMainPageRow> getPortalRowList() {
		return portalRowList;
	}

	public void setPortalRowList(List<MobileMainPageRow> portalRowList) {
		this.portalRowList = portalRowList;
	}
}
