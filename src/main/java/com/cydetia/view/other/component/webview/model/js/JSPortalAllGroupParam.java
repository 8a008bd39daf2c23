package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求全部群组
 */
public class JSPortalAllGroupParam extends JSPageParam {
}
