/*
 * Deserializes one group JSON object straight into MGroup via Gson, with no paging wrapper.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.google.gson.Gson;

import org.json.JSONException;

public class GroupParser extends Parser<MGroup> {

	@Override
	public MGroup parse(String json) throws JSONException {
		return new Gson().fromJson(json, MGroup.class);
	}

}
