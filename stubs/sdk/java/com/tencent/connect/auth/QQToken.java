// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken: the (absent) QQ session that
// share requests go with.
package com.tencent.connect.auth;

public class QQToken {
}
