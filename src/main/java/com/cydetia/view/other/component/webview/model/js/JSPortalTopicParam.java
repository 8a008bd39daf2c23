package com.cydetia.view.other.component.webview.model.js;

/**
 * 请求门户栏目的参数
 */
public class JSPortalTopicParam {
}
