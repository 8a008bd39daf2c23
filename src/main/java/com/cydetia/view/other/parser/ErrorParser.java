/*
 * Maps an error JSON object onto MError with Gson; malformed input raises Gson's unchecked
 * JsonSyntaxException, not JSONException.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MError;
import com.google.gson.Gson;

import org.json.JSONException;

public class ErrorParser extends Parser<MError> {

	@Override
	public MError parse(String json) throws JSONException {
		return new Gson().fromJson(json, MError.class);
	}
}
