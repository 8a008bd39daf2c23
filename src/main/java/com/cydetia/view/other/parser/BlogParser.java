/*
 * Deserializes a single blog JSON object into MBlog, with a fresh Gson instance on every call.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.blog.MBlog;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Blog解析
 * 
 */
public class BlogParser extends Parser<MBlog> {

	@Override
	public MBlog parse(String json) throws JSONException {
		return new Gson().fromJson(json, MBlog.class);
	}

}
