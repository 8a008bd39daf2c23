/*
 * Wraps three calls to a single H5 template provider, each in an MAsyncTask whose String result
 * goes to the caller's handler. The provider is looked up once in the constructor and shared by
 * every task this instance starts.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.provider.H5TemplateProvider;
import com.cydetia.view.app.service.H5TemplateService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.Map;

public class H5TemplateServiceImpl extends BaseService implements H5TemplateService{

	/**
	 * Set once in the constructor and read by every task; each method's doBackground depends on
	 * it.
	 */
	private H5TemplateProvider h5TemplateProvider;

	public H5TemplateServiceImpl(Context context) {
		super(context);
		h5TemplateProvider = ProviderFactory.getH5TemplateProvider(context);
	}

	public void getH5TemplateInfo(DataCallbackHandler<Void, Void, String> handler){
		new MAsyncTask<Void, Void, String>(handler){
			protected String doBackground(Void... paramArrayOfParams) {
				return h5TemplateProvider.getH5TemplateInfo();
			}
		}.execute();
	}

	/**
	 * Every "/" in the template name becomes "_" before saving; for example "shop/home" is saved
	 * as "shop_home".
	 */
	public void saveTemplate(final String h5TemplateName, final String downloadUrl, DataCallbackHandler<Void, Void, String> handler){
		new MAsyncTask<Void, Void, String>(handler){
			protected String doBackground(Void... paramArrayOfParams) {
				return h5TemplateProvider.saveH5Template(h5TemplateName.replace("/", "_"), downloadUrl);
			}
		}.execute();
	}
	
	/**
	 * The raw Map and method type are passed through untouched to the provider's proxy call.
	 */
	public void ajaxProxy(final String url, final String methodType, final Map paraMap, DataCallbackHandler<Void, Void, String> handler){
		new MAsyncTask<Void, Void, String>(handler){
			protected String doBackground(Void... paramArrayOfParams) {
				return h5TemplateProvider.ajaxProxy(url,methodType,paraMap);
			}
		}.execute();
	}
}
