/*
 * Fetches a single blog over HTTP. getBlog reads the endpoint from Configuration, sends the blog
 * and community IDs through requestGet, and parses the response body into an MBlog.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.view.feed.provider.BlogProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 博客Provider
 * 
 */
public class BlogProviderHttpImpl extends BaseHttpProvider implements BlogProvider {

	public BlogProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MBlog find(String id, String communityID) throws AppException {
		return null;
	}

	@Override
	public Map<String, String> share(String id, String communityID) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MBlog> list(Integer page, Integer count, String type, String communityID) throws AppException {
		return null;
	}

	@Override
	public MBlog getBlog(String blogID, String communityID) throws AppException {
		String url = Configuration.getBlog(mContext);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("blogID", blogID);
		parameters.put("communityID", communityID);
		// Failures raised by requestGet propagate to the caller, because nothing here catches
		// them.
		String str = requestGet(url, parameters);
		// The anonymous TypeToken subclass keeps the target type at runtime so that JSONUtil can
		// build an MBlog from the JSON text.
		MBlog mBlog = JSONUtil.parseJSON(str, new TypeToken<MBlog>() {
		}.getType());
		return mBlog;
	}
}
