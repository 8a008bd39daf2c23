/*
 * Fetches meeting token info from the ZhuMu API provider inside an MAsyncTask built with the
 * caller's handler, and passes the provider's Meeting straight through without any checks.
 */
package com.cydetia.view.im.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.im.model.Meeting;
import com.cydetia.view.im.service.ZhuMuInfoService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.Map;

public class ZhuMuInfoServiceImpl extends BaseService implements ZhuMuInfoService {
	
	public ZhuMuInfoServiceImpl(Context context) {
		super(context);
	}
	
	@Override
	public void getZhuMuTokenInfo(final Map<String, Object> param, final DataCallbackHandler<Void, Void, Meeting> handler) {
		new MAsyncTask<Void, Void, Meeting>(handler) {

			@Override
			protected Meeting doBackground(Void... params) {
				// The parameter map is handed to the provider as given, and a null Meeting is
				// returned unchanged.
				return ProviderFactory.getZhuMuAPIProvider(mContext).getZhuMuTokenInfo(param);
			}

		}.execute();
	}
}
