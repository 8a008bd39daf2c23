package com.cydetia.view.other.component.webview.model.js;

/**
 * 页签动态请求的参数
 */
public class JSTabFeedParam extends JSListParam {
}
