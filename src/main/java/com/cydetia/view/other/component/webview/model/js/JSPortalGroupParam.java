package com.cydetia.view.other.component.webview.model.js;

/**
 * 门户圈子列表请求的参数
 */
public class JSPortalGroupParam extends JSListParam {
}
