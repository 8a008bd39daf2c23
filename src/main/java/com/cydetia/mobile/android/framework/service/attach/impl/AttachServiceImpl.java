/*
 * Runs attachment uploads off the calling thread. Each public method wraps one call on the attach
 * provider in an MAsyncTask bound to the caller's DataCallbackHandler and starts it at once. The
 * provider is looked up again inside every task, using the shared mContext from BaseService. The
 * methods return immediately, and results reach the callback through MAsyncTask rather than as
 * return values.
 */
package com.cydetia.mobile.android.framework.service.attach.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.attach.AttachService;

import java.io.File;

public class AttachServiceImpl extends BaseService implements AttachService {

	public AttachServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void uploadFile(final String filePath, DataCallbackHandler<Void, Void, String> callback) {
		new MAsyncTask<Void, Void, String>(callback) {
			@Override
			protected String doBackground(Void... params) {
				// The provider's string result becomes the task result as is; any exception is
				// left for MAsyncTask to deal with.
				return BaseProviderFactory.getAttachProvider(mContext).uploadFile(filePath);
			}
		}.execute();
	}

	@Override
	public void uploadAvatar(final String filePath, DataCallbackHandler<Void, Void, String> callback) {
		new MAsyncTask<Void, Void, String>(callback) {
			@Override
			protected String doBackground(Void... params) {
				return BaseProviderFactory.getAttachProvider(mContext).uploadAvatar(filePath);
			}
		}.execute();
	}

	@Override
	public void uploadLog(final File file, DataCallbackHandler<Void, Void, Boolean> callback) {
		new MAsyncTask<Void, Void, Boolean>(callback) {
			@Override
			protected Boolean doBackground(Void... params) {
				// Unlike the two string uploads, failures here are caught inside the task. An
				// AppException is recorded as is, any other exception is wrapped in
				// ErrorCode.e3000, and the task then yields false.
				try {
					return BaseProviderFactory.getAttachProvider(mContext).uploadLog(file);
				} catch (AppException e) {
					this.setError(e);
				} catch (Exception e) {
					this.setError(new AppException(ErrorCode.e3000, e));
				}
				return false;
			}
		}.execute();
	}
}
