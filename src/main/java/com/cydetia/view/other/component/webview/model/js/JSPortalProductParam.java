package com.cydetia.view.other.component.webview.model.js;

/**
 * 门户产品请求的参数
 */
public class JSPortalProductParam extends JSListParam {
}
