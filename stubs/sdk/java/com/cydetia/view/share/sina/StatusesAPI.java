// Stand-in for the Weibo open API client (statuses/upload) that the app keeps in its own package.
// There is no Weibo service here: every upload ends in onWeiboException.
package com.cydetia.view.share.sina;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
    }

    public void upload(String status, Bitmap image, String lat, String lon, RequestListener listener) {
        listener.onWeiboException(new WeiboException("no Weibo service"));
    }
}
