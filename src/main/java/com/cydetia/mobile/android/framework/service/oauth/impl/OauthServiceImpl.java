/*
 * Runs the three authorization calls on MAsyncTask background threads, each against the host from
 * BaseConfiguration.getAuthHost. The username/password login and the refresh both store the
 * resulting AccessToken through AccessTokenKeeper before returning it, so later reads of the
 * keeper see the latest token. The token/personID/clientID variant returns an OpenToken and stores
 * nothing.
 */
package com.cydetia.mobile.android.framework.service.oauth.impl;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

public class OauthServiceImpl extends BaseService implements OauthService{

	public OauthServiceImpl(Context context){
		super(context);
	}
	
	@Override
	public void oauth(final String userName, final String password, DataCallbackHandler<Void, Void, AccessToken> callback) {
		new MAsyncTask<Void, Void, AccessToken>(callback) {
			@Override
			protected AccessToken doBackground(Void... params) {
				AccessToken accessToken = BaseProviderFactory.getOauthProvider(mContext).oauth(userName, password, BaseConfiguration.getAuthHost(mContext));
				// Stored on the background thread before the result is handed back to MAsyncTask.
				// If oauth throws, this line is never reached and the keeper keeps its previous
				// token.
				AccessTokenKeeper.keep(accessToken);
				return accessToken;
			}   
		}.execute();
	}
	
	@Override
	public void oauth(final String token, final String personID, final String clientID, DataCallbackHandler<Void, Void, OpenToken> callback) {
		new MAsyncTask<Void, Void, OpenToken>(callback) {
			@Override
			protected OpenToken doBackground(Void... params) {
				// There is no AccessTokenKeeper call here, so the OpenToken reaches only the
				// callback.
				return BaseProviderFactory.getOauthProvider(mContext).oauth(token, personID, clientID, BaseConfiguration.getAuthHost(mContext));
			}   
		}.execute();
	}
	
	@Override
	public void refresh(final String mRefreshToken, DataCallbackHandler<Void, Void, AccessToken> callback) {
		new MAsyncTask<Void, Void, AccessToken>(callback) {
				@Override
			protected AccessToken doBackground(Void... params) {
				AccessToken accessToken = BaseProviderFactory.getOauthProvider(mContext).refresh(mRefreshToken, BaseConfiguration.getAuthHost(mContext));
				// Replaces the stored token with the refreshed one, the same way a fresh login
				// does.
				AccessTokenKeeper.keep(accessToken);
				return accessToken;
			}   
		}.execute();
	}

}
