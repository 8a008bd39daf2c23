/*
 * Wraps the notification provider's calls in MAsyncTask instances, so that each request's result,
 * or for invite handling just completion, reaches the caller's DataCallbackHandler. Every method
 * has the same shape: it captures the final arguments, calls
 * ProviderFactory.getNotificationProvider(mContext) inside doBackground, and returns the
 * provider's value unchanged. Three list methods page through operation, at-me and system
 * notifications using the same isHistory, communityID, page and count arguments, while
 * getAllNotifications takes only the community.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.NotificationHttpService;

public class NotificationHttpServiceImpl extends BaseService implements
		NotificationHttpService {

	public NotificationHttpServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getAllNotifications(final String communityID,
			DataCallbackHandler<Void, Void, MNotificationAll> dataCallbackHandler) {
		// The provider is looked up inside doBackground on each call rather than held in a field,
		// and no result is cached here.
		new MAsyncTask<Void, Void, MNotificationAll>(dataCallbackHandler) {
			@Override
			protected MNotificationAll doBackground(Void... arg) {
				MNotificationAll result = ProviderFactory
						.getNotificationProvider(mContext)
						.getAllNotifications(communityID);
				return result;
			}
		}.execute();
	}

	@Override
	public void getOperationNotifications(final Integer isHistory,
			final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>> dataCallbackHandler) {
		// isHistory, page and count are Integer objects passed straight through with no checks or
		// defaults, so any range rules live in the provider.
		new MAsyncTask<Void, Void, MPageObject<MInviteNotification>>(
				dataCallbackHandler) {
			@Override
			protected MPageObject<MInviteNotification> doBackground(Void... arg) {
				MPageObject<MInviteNotification> result = ProviderFactory
						.getNotificationProvider(mContext)
						.getOperationNotifications(isHistory, communityID, page,
								count);
				return result;
			}
		}.execute();
	}

	@Override
	public void getAtMeNotifications(final Integer isHistory,
			final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MNotification>> dataCallbackHandler) {
		// Takes the same arguments and paging as the operation list, but the page holds
		// MNotification rather than MInviteNotification items.
		new MAsyncTask<Void, Void, MPageObject<MNotification>>(
				dataCallbackHandler) {
			@Override
			protected MPageObject<MNotification> doBackground(Void... arg) {
				MPageObject<MNotification> result = ProviderFactory
						.getNotificationProvider(mContext)
						.getAtMeNotifications(isHistory, communityID, page,
								count);
				return result;
			}
		}.execute();
	}

	@Override
	public void getSystemNotifications(final Integer isHistory,
			final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MNotification>> dataCallbackHandler) {
		// Differs from getAtMeNotifications only in the provider method it calls, and both pages
		// share the MNotification type.
		new MAsyncTask<Void, Void, MPageObject<MNotification>>(
				dataCallbackHandler) {
			@Override
			protected MPageObject<MNotification> doBackground(Void... arg) {
				MPageObject<MNotification> result = ProviderFactory
						.getNotificationProvider(mContext)
						.getSystemNotifications(isHistory, communityID, page,
								count);
				return result;
			}
		}.execute();
	}

	@Override
	public void handleInviteNotification(
			final String inviteNotificationID, final String result,
			final Integer type, final String communityID,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {
			@Override
			protected Void doBackground(Void... arg) {
				// The provider call's outcome is not returned, so the handler gets null. Here
				// result is the caller's answer string, passed to the provider along with the type
				// and community.
				ProviderFactory
						.getNotificationProvider(mContext)
						.handleInviteNotification(inviteNotificationID, result, type, communityID);
				return null;
			}
		}.execute();
	}
}
