/*
 * Turns a paged group-list JSON response into an MPageObject of MGroup with Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class GroupListParser extends Parser<MPageObject<MGroup>> {

	@Override
	public MPageObject<MGroup> parse(String json) throws JSONException {
		// Capturing the generic type through TypeToken lets Gson build MGroup items.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MGroup>>() {
		}.getType());
	}

}
