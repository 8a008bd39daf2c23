/*
 * Fetches a distribution for a service flow by calling the service-flow provider's getDistribution
 * inside an MAsyncTask and handing the returned MReturnObject to the caller's DataCallbackHandler.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFlowService;

public class ServiceFlowServiceImpl extends BaseService implements
		ServiceFlowService {

	public ServiceFlowServiceImpl(Context context) {
		super(context);
	}
	
	@Override
	public void getDistribution(final String flowID, final String communityID,
			final String version, final String orderFormID,
			DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler) {
			@Override
			protected MReturnObject doBackground(
					Void... params) {
				// The four strings go to the provider in the order flowID, communityID, version,
				// orderFormID. There are no checks here, so null or empty values reach the
				// provider as given.
				MReturnObject result = ProviderFactory
						.getServcieFlowProvider(mContext)
						.getDistribution(flowID,communityID,version,orderFormID);
				return result;
			}
		}.execute();
	}

}
