/*
 * Gives asynchronous access to sign-in data: history, adding a sign-in, checking status, and group
 * and per-person lists. Each method starts its own MAsyncTask with the caller's
 * DefaultDataCallbackHandler. Its doBackground asks ProviderFactory for the sign-in provider and
 * returns that provider's result unchanged. No state is kept between calls.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.provider.ProviderFactory;

public class SignInServiceImpl extends BaseService implements SignInService{

	public SignInServiceImpl(Context context) {
		super(context);
	}

	/**
	 * Passes tagName, communityID and period straight to the provider; the paged MPersonMood
	 * result is handed back as is.
	 */
	public void getSignInHistory(final String tagName, final String communityID, final String period, DefaultDataCallbackHandler<Void,Void,MPageObject<MPersonMood>> handler){
		new MAsyncTask<Void,Void,MPageObject<MPersonMood>>(handler){
			@Override
			protected MPageObject<MPersonMood> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getSignInHistory(tagName,communityID,period);
			}
		}.execute();
	}
	
	/**
	 * lbs and mood go to the provider as plain strings. The provider's MReturnObject is the
	 * handler's only sign of success.
	 */
	public void addSignIn(final String tagName, final String communityID, final String lbs, final String mood, DefaultDataCallbackHandler<Void,Void,MReturnObject> handler){
		new MAsyncTask<Void,Void,MReturnObject>(handler){
			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).addSignIn(tagName,communityID,lbs,mood);
			}
		}.execute();
	}
	
	/**
	 * Delegates to the provider's checkSignIn with the same tag, community and period arguments
	 * that getSignInHistory takes.
	 */
	public void checkSignOn(final String tagName, final String communityID, final String period, DefaultDataCallbackHandler<Void,Void,MReturnData<MPersonSign>> handler){
		new MAsyncTask<Void,Void,MReturnData<MPersonSign>>(handler){
			@Override
			protected MReturnData<MPersonSign> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).checkSignIn(tagName,communityID,period);
			}
		}.execute();
	}
	
	/**
	 * page is passed through unchanged; this method does no paging arithmetic of its own.
	 */
	public void getGroupSignInList(final String communityID, final String groupID, final int page, DefaultDataCallbackHandler<Void,Void,MPageObject<MSignGroup>> handler){
		new MAsyncTask<Void,Void,MPageObject<MSignGroup>>(handler){
			@Override
			protected MPageObject<MSignGroup> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getGroupSignInList(communityID,groupID,page);
			}
		}.execute();
	}
	
	/**
	 * Argument order differs from getGroupSignInList: groupID comes before communityID here, and
	 * in the provider call, followed by page and count.
	 */
	public void getPersonSignInList(final String groupID, final String communityID, final int page, final int count, DefaultDataCallbackHandler<Void,Void,MPageObject<MDateMood>> handler){
		new MAsyncTask<Void,Void,MPageObject<MDateMood>>(handler){
			@Override
			protected MPageObject<MDateMood> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getPersonSignInList(groupID,communityID,page,count);
			}
		}.execute();
	}
}
