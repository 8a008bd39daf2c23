/*
 * Wraps the WX login provider's three calls, fetching login info for a code, binding a code and
 * unbinding by user name, each in an MAsyncTask built around the caller's handler. Every method
 * captures its argument, calls execute() and returns at once, so results reach the caller only
 * through the handler, unchanged from the provider.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.main.provider.ProviderFactory;

public class WXLoginServiceImpl extends BaseService implements WXLoginService{

	public WXLoginServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getWXLoginInfo(final String wxCode,
			DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
		MAsyncTask<Void,Void,MReturnWXUser<WXUserInfo>> task = new MAsyncTask<Void,Void,MReturnWXUser<WXUserInfo>>(handler){

			@Override
			protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
				return ProviderFactory.getWXLoginInfoProvider(mContext).getWXLoginInfo(wxCode);
			}

		};
		task.execute();
	}

	@Override
	public void bindWX(final String wxCode, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		MAsyncTask<Void,Void,MReturnObject> task = new MAsyncTask<Void,Void,MReturnObject>(handler){

			@Override
			protected MReturnObject doBackground(Void... params) {
				// bindWX forwards to the provider's bindingWX and yields a plain MReturnObject
				// rather than user data.
				return ProviderFactory.getWXLoginInfoProvider(mContext).bindingWX(wxCode);
			}

		};
		task.execute();
	}

	@Override
	public void unBindWX(final String username,
			DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
		MAsyncTask<Void,Void,MReturnWXUser<WXUserInfo>> task = new MAsyncTask<Void,Void,MReturnWXUser<WXUserInfo>>(handler){

			@Override
			protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
				// Unbinding is keyed by username, not by a code, yet returns the same
				// MReturnWXUser type as getWXLoginInfo.
				return ProviderFactory.getWXLoginInfoProvider(mContext).unBindingWX(username);
			}

		};
		task.execute();
	}

}
