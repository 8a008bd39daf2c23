/*
 * Deserializes a JSON response into MReturnObject with Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class MReturnParser extends Parser<MReturnObject> {

	@Override
	public MReturnObject parse(String json) throws JSONException {
		// The TypeToken here names a non-generic type, so it resolves to MReturnObject itself.
		return new Gson().fromJson(json, new TypeToken<MReturnObject>() {
		}.getType());
	}

}
