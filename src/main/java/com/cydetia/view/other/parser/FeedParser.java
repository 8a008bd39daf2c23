/*
 * Turns a paged feed-list JSON response into an MPageObject of MFeed via Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Feed列表解析
 * 
 */
public class FeedParser extends Parser<MPageObject<MFeed>> {

	@Override
	public MPageObject<MFeed> parse(String json) throws JSONException {
		// TypeToken carries the generic MFeed parameter, so Gson builds MFeed items for the page.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MFeed>>() {
		}.getType());
	}

}
