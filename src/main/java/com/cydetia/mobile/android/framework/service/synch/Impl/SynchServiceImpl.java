/*
 * Fetches basic sync settings and upgrade info from the sync provider on background MAsyncTasks.
 * basic pulls MBasicTransInfo and, when it is non-null, caches the agreement, the SSO cookie key,
 * the info with a timestamp, and an auth string under fixed keys, then returns it. upgrade passes
 * its map straight to the provider and returns the UpdateBean.
 */
package com.cydetia.mobile.android.framework.service.synch.Impl;

import android.content.Context;
import android.util.Log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Date;
import java.util.Map;

public class SynchServiceImpl extends BaseService implements SynchService {

	public SynchServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> callback) {
		new MAsyncTask<Void, Void, MBasicTransInfo>(callback) {
			@Override
			protected MBasicTransInfo doBackground(Void... params) {
				SynchProvider synchProvider = BaseProviderFactory.getSynchProvider(mContext);
				// Taken before the network call, so the time saved with the info marks when the
				// request started.
				Long time = new Date().getTime();
				MBasicTransInfo synchInfo = synchProvider.findBasicInfo();
				// 服务端未返回授权信息时使用的默认配置
				String authInfo = "{\"auth\":{\"cdnOpenFileAccessFromFileURLs\":\"true\",\"cdnOpenInterfaceCer\":\"true\",\"cdnOpenWebCer\":\"true\",\"openFileAccessFromFileURLs\":\"true\",\"openInterfaceCer\":\"true\",\"openWebCer\":\"true\"},\"cdnOpenFileAccessFromFileURLs\":[\"portal.example\"],\"cdnOpenInterfaceCer\":[\"portal.example\"],\"cdnOpenWebCer\":[\"portal.example\"],\"openFileAccessFromFileURLs\":[\"portal.example\"],\"openInterfaceCer\":[\"portal.example\"],\"openWebCer\":[\"portal.example\"]}";

				// When the info is null, nothing is cached, not even the default auth string, and
				// null goes to the callback.
				if (synchInfo != null) {
					if (synchInfo.getAuthInfo() != null) {
						authInfo = synchInfo.getAuthInfo();
					}
					Map<String, Object> map = synchInfo.getAgreenmentInfo();
					if (map != null) {
						String agreement = null; // 用户协议
						try {
							// If serialization or caching fails, the error is only logged and the
							// agreement key is not written, while the remaining keys are still
							// saved.
							agreement = JSONUtil.toJSON(map);
							CacheAppData.keep(mContext, "agreement.info", agreement);
						} catch (Exception e) {
							Log.wtf(this.getClass().getSimpleName(), "JSON解析异常: " + agreement);
						}
					}
					//ssocookiekey
					CacheAppData.keep(mContext, "cookies.key", synchInfo.getSsoCookieKey());
					// Saved together with the pre-request time taken above.
					SynchBasicKeeper.keep(mContext, synchInfo, time);
					// Written last, holding either the server's auth string or the default set
					// above.
					CacheAppData.keep(mContext, "oauth.info", authInfo);
				}
				return synchInfo;
			}
		}.execute();
	}

	@Override
	public void upgrade(final Map param, DataCallbackHandler<Void, Void, UpdateBean> callback) {
		new MAsyncTask<Void, Void, UpdateBean>(callback) {
			@Override
			protected UpdateBean doBackground(Void... params) {
				// Upgrade results are returned as the provider gives them and are not cached.
				return BaseProviderFactory.getSynchProvider(mContext).upgrade(param);
			}
		}.execute();
	}
}
