// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.api.share.WeiboShareSDK. The stand-in
// cannot talk to a Weibo app, so it answers as a device without one: not installed, and nothing
// is registered or sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
