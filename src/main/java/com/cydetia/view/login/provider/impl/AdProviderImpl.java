/*
 * Calls the advertisement endpoints. getCurrentAd sends a GET with person, community and screen
 * size and parses the reply as MReturnData<MAdModel>. recordVisitAd POSTs one ad visit with app
 * and device details and parses MReturnData<String>. Both take their URL and screen size from
 * Configuration, and both use Gson TypeTokens so the generic payload type survives parsing.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.AdProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AdProviderImpl extends BaseHttpProvider implements AdProvider {

    public AdProviderImpl(Context context) {
        super(context);
    }

    /**
     * 获取当前广告
     *
     * @param personID
     * @param communityID
     * @return
     */
    @Override
    public MReturnData<MAdModel> getCurrentAd(String personID, String communityID) {
        Map<String, String> params = new HashMap<>();
        params.put("personID", personID);
        // The community ID is sent under the key customID, the same as in recordVisitAd.
        params.put("customID", communityID);
        params.put("screenSize", Configuration.getDisplayMetrics(mContext));
        String url = Configuration.getCurrentAd(mContext);
        String jsonStr = requestGet(url, params);
        // The anonymous TypeToken subclass captures MReturnData<MAdModel>; parsing with the raw
        // class would not give MAdModel payloads.
        Type type = new TypeToken<MReturnData<MAdModel>>() {
        }.getType();
        MReturnData<MAdModel> MResult = (MReturnData<MAdModel>) JSONUtil.parseJSON(jsonStr, type);
        return MResult;
    }

    @Override
    public MReturnData<String> recordVisitAd(String adID, String personID, String communityID, String recordType) {
        // The values are Object because deviceType is an int while the others are strings.
        Map<String, Object> params = new HashMap<>();
        params.put("adID", adID);
        params.put("personID", personID);
        params.put("customID", communityID);
        params.put("recordType", recordType);
        params.put("appID", BaseConfiguration.getAppCode(mContext));
        params.put("appVersion", PhoneUtil.getAppVersion(mContext));
        params.put("deviceID", NetworkUtil.getDeviceId(mContext));
        // deviceType is the enum constant's ordinal, so the number sent changes if the constants
        // in DEVICE_TYPE are reordered.
        params.put("deviceType", MLogConstant.DEVICE_TYPE.android.ordinal());
        params.put("model", PhoneUtil.getModel());
        // systemName carries the device manufacturer from Build, not the name of the operating
        // system.
        params.put("systemName", Build.MANUFACTURER);
        params.put("systemVersion", PhoneUtil.getVersion());
        params.put("screenSize", Configuration.getDisplayMetrics(mContext));
        String url = Configuration.recordVisitAd(mContext);
        String jsonStr = requestPost(url, params);
        Type type = new TypeToken<MReturnData<String>>() {
        }.getType();
        MReturnData<String> MResult = (MReturnData<String>) JSONUtil.parseJSON(jsonStr, type);
        return MResult;
    }

}
