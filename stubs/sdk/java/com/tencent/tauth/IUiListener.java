// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener: the result of a QQ request.
// onWarning has a default body, so listeners need not implement it.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
