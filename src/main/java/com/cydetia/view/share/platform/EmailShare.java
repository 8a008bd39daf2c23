/*
 * Shares by opening a mail composer through IntentUtil with the title and a body of short header,
 * title and URL. It then reports success at once, without knowing whether mail was sent.
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

public class EmailShare extends BaseShare {
	public EmailShare(Context context) {
		super(context);
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		String description = message.getTitle();

		// Title and URL are joined with no separator between them.
		IntentUtil.mailToSomeOne(mContext, "", "", description, getHeadStringSimple()+description + message.getUrl());
		// The listener must be non-null; it is called as soon as the composer intent has been
		// issued.
		listener.onSuccess(false);
	}

	@Override
	public void init() {
		type = "YOUJIAN";
		super.init();
	}
}
