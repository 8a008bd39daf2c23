package com.cydetia.view.other.component.webview.model.js;

/**
 * 门户列表数据请求的参数
 */
public class JSShowPortalListParam extends JSListParam {
}
