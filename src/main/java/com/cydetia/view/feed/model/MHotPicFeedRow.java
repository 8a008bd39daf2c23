/*
 * Pairs a type string with one MFeed; the accessors keep the field's m prefix, as getmFeed and
 * setmFeed.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * 广场图片构件中的一行动态。
 */
public class MHotPicFeedRow implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private MFeed mFeed;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MFeed getmFeed() {
		return mFeed;
	}

	public void setmFeed(MFeed mFeed) {
		this.mFeed = mFeed;
	}
}
