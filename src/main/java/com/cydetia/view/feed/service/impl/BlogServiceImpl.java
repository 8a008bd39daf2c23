/*
 * Fetches one blog entry by wrapping a single blog HTTP provider call in an MAsyncTask. getBlog
 * itself returns nothing, so the caller receives the MBlog only through the DataCallbackHandler it
 * passes in.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.main.provider.ProviderFactory;

public class BlogServiceImpl extends BaseService implements BlogService {

	public final static String AllMessageType = "allMessage";

	public BlogServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getBlog(final String blogID, final String communityID, DataCallbackHandler<Void, Void, MBlog> act) {
		new MAsyncTask<Void, Void, MBlog>(act) {

			@Override
			protected MBlog doBackground(Void... params) {
				// blogID and communityID are final so the anonymous task can capture them;
				// mContext comes from BaseService.
				return ProviderFactory.getBlogHttpProvider(mContext).getBlog(blogID, communityID);
			}

		}.execute();

	}

	
}
