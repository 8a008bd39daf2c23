package com.cydetia.view.other.component.webview.model.js;

/**
 * 门户动态请求的参数
 */
public class JSPortalFeedParam extends JSListParam {
}
