/*
 * Deserializes a paged JSON response of MActionPerson items into an MPageObject via Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class PraisePersonListParser extends Parser<MPageObject<MActionPerson>> {

    @Override
    public MPageObject<MActionPerson> parse(String json) throws JSONException {
        // The TypeToken subclass gives Gson the full generic type, including the item class.
        return new Gson().fromJson(json, new TypeToken<MPageObject<MActionPerson>>() {
        }.getType());
    }

}
