package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求图片：type 1 头像、2 群组、3 社区、其他为图片（0 时另带 cdnAddr）
 */
public class JSPicDownloadParam extends JSBaseParam {

	private String type;

	private String picID;

	private String size;

	private String cdnAddr;

	public String getType() {
		return type;
	}

	public String getPicID() {
		return picID;
	}

	public String getSize() {
		return size;
	}

	public String getCdnAddr() {
		return cdnAddr;
	}
}
