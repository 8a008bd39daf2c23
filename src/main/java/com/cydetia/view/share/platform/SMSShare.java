/*
 * Shares by opening an SMS composer through IntentUtil with the title and URL joined directly,
 * with no header, and reports success at once via onSuccess(false).
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

public class SMSShare extends BaseShare {
	public SMSShare(Context context) {
		super(context);
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		String description = message.getTitle();

		IntentUtil.smsToSomeOne(mContext, "", description + message.getUrl());
		// The listener must be non-null; success is reported before any message is sent.
		listener.onSuccess(false);

	}

	@Override
	public void init() {
		type = "DUANXIN";
		super.init();
	}
}
