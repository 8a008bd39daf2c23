/*
 * Hands scanned QR code text to the QR provider in an MAsyncTask and passes the returned command
 * back to the caller's handler.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.service.QRService;
import com.cydetia.view.main.provider.ProviderFactory;

public class QRServiceImpl extends BaseService implements QRService{

	public QRServiceImpl(Context context) {
		super(context);
	}

	public void processQRCode(final String content, DataCallbackHandler<Void,Void,MReturnData<MCommand>> handler){
		new MAsyncTask<Void, Void, MReturnData<MCommand>>(handler) {

			@Override
			protected MReturnData<MCommand> doBackground(Void... paramArrayOfParams) {
				// The provider is fetched from ProviderFactory on each run, so nothing is held
				// between scans.
				return ProviderFactory.getQRProvider(mContext).processQRCode(content);
			}
		}.execute();
	}
	
}
