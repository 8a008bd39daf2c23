/*
 * Hands out HTTP-backed implementations of the sync, attachment and OAuth provider interfaces,
 * each built around the given Context. Every getter first calls the onStart hook, whose body is
 * empty here, and then constructs a new instance, so nothing is cached or shared between calls.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.Synch.Impl.SynchProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.android.framework.provider.attachment.impl.AttachProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderHttpImpl;

/**
 * @title BaseProviderFactory.java
 * @description provider 工厂 获取不同类型的provider
 * 		存在自定义策略 目前默认HTTP获取
 */
public class BaseProviderFactory {

	/**
	 * Returns a fresh HTTP sync provider on each call. Two calls give two separate objects.
	 */
	public static SynchProvider getSynchProvider(Context pContext) {
		onStart(pContext);
		// 判断获取模式,因为只有Http模式,所以直接返回
		return new SynchProviderHttpImpl(pContext);
	}
	
	public static AttachProvider getAttachProvider(Context pContext) {
		onStart(pContext);
		return new AttachProviderHttpImpl(pContext);
	}
	
	
	public static OauthProvider getOauthProvider(Context pContext) {
		onStart(pContext);
		return new OauthProviderHttpImpl(pContext);
	}

	
	/**
	 * 该方法实现需要子类继承实现
	 */
	protected static void onStart(Context pContext) {
		
	}
}
