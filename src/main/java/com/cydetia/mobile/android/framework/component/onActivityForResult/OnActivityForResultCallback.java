/*
 * Implement all three methods: the outcome-specific one runs first and result runs after it, so
 * cleanup shared by both outcomes belongs in result.
 */
package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.content.Intent;

/**
 * OnActivityForResultUtils 转来的结果：RESULT_CANCELED 走 cancel，其他走 success，之后都调 result。
 */
public interface OnActivityForResultCallback {

    void success(Integer resultCode, Intent data);

    void cancel(Intent data);

    void result(Integer resultCode, Intent data);
}
