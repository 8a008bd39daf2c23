package com.cydetia.view.main.callback;

/**
 * 标记接口：请求回调（IDataCallback）带有它时，错误码 1003（登录失效）交给统一处理，回调自身不再处理
 */
public interface IErrorCallback {
}
