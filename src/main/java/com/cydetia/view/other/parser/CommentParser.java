/*
 * Turns a paged comment-list JSON response into an MPageObject of MComment using Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * 评论列表解析
 * 
 */
public class CommentParser extends Parser<MPageObject<MComment>> {

	@Override
	public MPageObject<MComment> parse(String json) throws JSONException {
		// The anonymous TypeToken keeps the MComment element type, which a plain class literal
		// would lose to erasure.
		return new Gson().fromJson(json, new TypeToken<MPageObject<MComment>>() {
		}.getType());
	}

}
