// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.api.share.IWeiboShareAPI: sharing
// through the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
