// Stand-in for the QQ open SDK's com.tencent.connect.share.QzoneShare: share to Qzone. This
// device has no QQ to hand the share to, so the listener gets onError on the main thread.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {

    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "无法调起QQ，分享失败"));
            }
        });
    }

    public void releaseResource() {
    }
}
