/*
 * List of picture IDs that stays null, not empty, until it is populated.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.List;

/**
 * 页面中的图片
 */
public class JsPicParam {

	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}
}
