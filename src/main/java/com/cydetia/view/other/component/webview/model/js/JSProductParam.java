package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求打开产品，rightRefresh 为右上角是否为刷新
 */
public class JSProductParam extends JSBaseParam {

	private String productID;

	private String shopType;

	private boolean rightRefresh;

	public String getProductID() {
		return productID;
	}

	public String getShopType() {
		return shopType;
	}

	public boolean isRightRefresh() {
		return rightRefresh;
	}
}
