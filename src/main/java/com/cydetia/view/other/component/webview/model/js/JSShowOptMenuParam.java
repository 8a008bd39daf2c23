/*
 * Serializable so the menu items can be passed along with an Intent; optList stays null when no
 * items are set.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * 页面菜单：optList 为要显示的菜单项
 */
public class JSShowOptMenuParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] optList;

	public String[] getOptList() {
		return optList;
	}
}
