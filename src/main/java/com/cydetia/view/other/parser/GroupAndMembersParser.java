/*
 * Deserializes a paged JSON response whose items are MGroupAndMembers into an MPageObject,
 * building a new Gson for each parse.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class GroupAndMembersParser extends Parser<MPageObject<MGroupAndMembers>>{

	@Override
	public MPageObject<MGroupAndMembers> parse(String json) throws JSONException {
		// The TypeToken subclass supplies the full generic type to Gson.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MGroupAndMembers>>() {
		}.getType());
	}

}
