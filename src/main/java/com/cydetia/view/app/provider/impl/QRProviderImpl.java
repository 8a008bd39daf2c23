/*
 * Sends scanned QR code content to the server over GET and parses the JSON reply into MReturnData
 * holding an MCommand.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.provider.QRProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class QRProviderImpl extends BaseHttpProvider implements QRProvider
{

    public QRProviderImpl(Context context)
    {
        super(context);
    }

    @Override
    public MReturnData<MCommand> processQRCode(String content)
        throws AppException
    {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        // The text is Base64-encoded before sending, so any characters in the scanned content go
        // out as Base64 text; getBytes uses the default charset, which is UTF-8 on Android, and a
        // null content throws before any request.
        paramMap.put("content", Base64Util.encode(content.getBytes()));
        String jsonString = requestGet(Configuration.getProcessQRCode(mContext),paramMap);
        // The TypeToken keeps the generic MReturnData<MCommand> type for Gson.
        MReturnData<MCommand> rdMCommand = JSONUtil.parseJSON(jsonString,
            new TypeToken<MReturnData<MCommand>>()
            {
            }.getType());
        return rdMCommand;

    }
}
