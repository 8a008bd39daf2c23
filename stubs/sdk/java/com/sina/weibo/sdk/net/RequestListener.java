// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.net.RequestListener: the answer to a
// Weibo open API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
