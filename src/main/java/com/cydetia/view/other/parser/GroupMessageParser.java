/*
 * Turns a paged group-message JSON response into an MPageObject of MGroupMessage using Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class GroupMessageParser extends Parser<MPageObject<MGroupMessage>> {

	@Override
	public MPageObject<MGroupMessage> parse(String json) throws JSONException {
		// A malformed body surfaces as Gson's unchecked JsonSyntaxException, not the declared
		// JSONException.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MGroupMessage>>() {
		}.getType());
	}

}
