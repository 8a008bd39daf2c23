package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求门户话题
 */
public class JSPortalTopicParam extends JSPageParam {
}
