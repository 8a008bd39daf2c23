/*
 * Deserializes a paged group-member JSON response into an MPageObject holding MGroupPerson items.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class GroupMemberParser extends Parser<MPageObject<MGroupPerson>> {

	@Override
	public MPageObject<MGroupPerson> parse(String json) throws JSONException {
		// Gson needs the TypeToken because the element type of MPageObject is erased at runtime.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MGroupPerson>>() {
		}.getType());
	}

}
