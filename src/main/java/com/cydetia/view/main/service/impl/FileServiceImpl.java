/*
 * Fetches a short chain for a file in a community by running the file provider's getShortChain
 * call inside an MAsyncTask, whose returned MReturnObject goes to the caller's
 * DataCallbackHandler.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.FileService;

public class FileServiceImpl extends BaseService implements FileService {

	public FileServiceImpl(Context context) {
		super(context);
	}
	
	@Override
	public void getFileShortChain(final String fileID, final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
		// The arguments are final so the anonymous task can capture them, and mContext comes from
		// BaseService through the constructor's Context.
		new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler) {
			@Override
			protected MReturnObject doBackground(
					Void... params) {
				MReturnObject shortrul = ProviderFactory
						.getFileProvider(mContext).getShortChain(fileID,communityID);
				return shortrul;
			}
		}.execute();
	}
}
