// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent: the app's handle on QQ. The stand-in
// cannot reach a QQ app or QQ's servers, so its requests fail (see QQShare, QzoneShare).
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }
}
