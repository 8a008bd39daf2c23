package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * 网页右上角菜单的选项（menuItem:share:* 等）
 */
public class JSShowOptMenuParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] optList;

	public String[] getOptList() {
		return optList;
	}
}
