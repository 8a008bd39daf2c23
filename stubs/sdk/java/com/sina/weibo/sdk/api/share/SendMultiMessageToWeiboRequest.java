// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest:
// a request to the Weibo app to post a message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
