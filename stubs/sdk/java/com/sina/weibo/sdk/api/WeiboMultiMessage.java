// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.api.WeiboMultiMessage: a Weibo post of
// text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
