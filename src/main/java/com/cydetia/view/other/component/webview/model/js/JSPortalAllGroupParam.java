package com.cydetia.view.other.component.webview.model.js;

/**
 * 全部圈子列表请求的参数
 */
public class JSPortalAllGroupParam extends JSListParam {
}
