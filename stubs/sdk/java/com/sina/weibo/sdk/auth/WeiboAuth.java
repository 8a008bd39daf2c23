// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.auth.WeiboAuth: authorization through
// Weibo's web page. The stand-in cannot reach Weibo's authorization service, so the listener gets
// onWeiboException on the main thread.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

    /**
     * Ignores all its arguments, while the real one keeps them for the authorization request.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public void anthorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("无法连接微博授权服务"));
            }
        });
    }
}
