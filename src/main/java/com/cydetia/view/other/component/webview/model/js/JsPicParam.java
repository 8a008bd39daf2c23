package com.cydetia.view.other.component.webview.model.js;

import java.util.List;

/**
 * 网页传入的一组图片ID
 */
public class JsPicParam {

	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}
}
