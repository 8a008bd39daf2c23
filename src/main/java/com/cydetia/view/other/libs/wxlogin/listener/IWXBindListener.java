package com.cydetia.view.other.libs.wxlogin.listener;

/**
 * 微信授权结果监听：WXEntryActivity 收到授权回调后通知登录、绑定界面
 */
public interface IWXBindListener {

    /**
     * 用户同意授权
     *
     * @param code 微信返回的授权码
     */
    void onBinded(String code);

    /**
     * 用户取消或拒绝授权
     */
    void onCancel();
}
