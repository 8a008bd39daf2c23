package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求门户群组
 */
public class JSPortalGroupParam extends JSPageParam {
}
