// Stand-in for the Sina Weibo SDK v3's com.sina.weibo.sdk.api.share.IWeiboHandler: receivers of
// the Weibo app's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
