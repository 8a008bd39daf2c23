/*
 * Picture lookup request with ID, kind code, size and a CDN address, all as strings, plus the
 * inherited callbackId for returning the result.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 取图片的参数：type 0 图片、1 头像、2 圈子、3 社区
 */
public class JSPicDownloadParam extends JSCallbackParam {

	private String picID;

	private String type;

	private String size;

	private String cdnAddr;

	public String getPicID() {
		return picID;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}

	public String getCdnAddr() {
		return cdnAddr;
	}
}
