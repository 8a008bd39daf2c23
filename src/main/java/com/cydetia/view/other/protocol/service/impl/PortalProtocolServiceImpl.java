/*
 * Wraps both portal agreement provider calls in MAsyncTask instances bound to the caller's
 * handler, and starts each task at once. Each task looks up the provider through ProviderFactory
 * with this service's context.
 */
package com.cydetia.view.other.protocol.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;
import com.cydetia.view.other.protocol.service.PortalProtocolService;

public class PortalProtocolServiceImpl extends BaseService implements PortalProtocolService {

	public PortalProtocolServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getPersonCurPortalProtocol(final ParamObject paramObj, DataCallbackHandler<Void, Void, PortalProtocolReturnObject> handler) {

		new MAsyncTask<Void, Void, PortalProtocolReturnObject>(handler) {

			@Override
			protected PortalProtocolReturnObject doBackground(Void... params) {

				// The provider's result becomes the task's result; it can be null when no token is
				// stored or the request fails.
				return ProviderFactory.getPortalProtocolProvider(PortalProtocolServiceImpl.this.mContext).getPersonCurPortalProtocol(paramObj);
			}

		}.execute();
	}

	@Override
	public void submitProtocolStatisticsData(final ParamObject paramObj, final String status, DataCallbackHandler<Void, Void, Void> handler) {

		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// The task always yields null, so the handler gets no sign of whether the
				// submission succeeded.
				ProviderFactory.getPortalProtocolProvider(PortalProtocolServiceImpl.this.mContext).submitProtocolStatisticsData(paramObj, status);
				return null;
			}
		}.execute();
	}

}
