// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.auth.WeiboAuthListener: the result of a
// Weibo authorization.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
