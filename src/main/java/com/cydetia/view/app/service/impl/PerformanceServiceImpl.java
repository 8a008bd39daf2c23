/*
 * Sends network performance figures to the server through the performance provider inside an
 * MAsyncTask. Errors from the provider are logged here and never surface as a result.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.provider.PerformanceProvider;
import com.cydetia.view.app.service.PerformanceService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.Map;

public class PerformanceServiceImpl extends BaseService implements PerformanceService {

	private final static String TAG = PerformanceServiceImpl.class.getSimpleName();

	public PerformanceServiceImpl(Context context) {
		super(context);
	}

	/**
	 * 网络性能数据
	 */
	public void commitPerformanceData(final Map param,
			DataCallbackHandler<Void, Void, Void> handler) {
		// The handler is typed Void, so it learns only that the task finished, never what was
		// sent.
		new MAsyncTask<Void, Void, Void>(handler) {

			@Override
			protected Void doBackground(Void... paramArrayOfParams) {
				PerformanceProvider performanceProvider = ProviderFactory
						.getPerformanceProvider(mContext);
				// An AppException is caught and logged under TAG. The task then returns null
				// whether the commit worked or failed.
				try {
					performanceProvider.commitPerformanceData(param);
				} catch (AppException e) {
					Logger.D(TAG, e);
				}
				return null;
			}
		}.execute();
	}

}
