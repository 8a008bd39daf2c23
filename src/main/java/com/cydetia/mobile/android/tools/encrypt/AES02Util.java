/*
 * Reports whether the cached token-validation switch is on.
 */
package com.cydetia.mobile.android.tools.encrypt;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;

public class AES02Util {

    /**
     * 同步接口下发的令牌校验开关（mobile.open.validation）是否开启
     */
    public static boolean isTokenOpenValidation(Context context) {
        // A missing value reads as OFF, so only a stored ON counts.
        return BaseConstant.MOBILE_OPEN_VALIDATION_ON == CacheAppData.readInt(context,
                BaseConstant.MOBILE_OPEN_VALIDATION, BaseConstant.MOBILE_OPEN_VALIDATION_OFF);
    }
}
