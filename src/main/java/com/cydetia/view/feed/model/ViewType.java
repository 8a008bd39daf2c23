/*
 * Maps the integer view-type codes 0 to 3 to the BaseFeedView subclass used for each. Both static
 * lookups scan all constants in declaration order for a matching code. An unknown code gives null
 * from classWithViewType and false from containsValue, so checking containsValue first avoids
 * handling a null class.
 */
package com.cydetia.view.feed.model;

import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.NBFeedView;
import com.cydetia.view.feed.view.NNFeedView;
import com.cydetia.view.feed.view.PFeedView;

/**
 * 不同的View类型
 */
public enum ViewType {

	/**
	 * The codes must stay unique, because both lookups return at the first constant whose code
	 * matches.
	 */
	ViewTypeDefault(0, NNFeedView.class), ViewTypeNB(1, NBFeedView.class), ViewTypeBB(2, BFeedView.class), ViewTypeP(3,
			PFeedView.class);

	public int							viewType;

	Class<? extends BaseFeedView>	viewClass;

	ViewType(int viewType, Class<? extends BaseFeedView> viewClass) {
		this.viewType = viewType;
		this.viewClass = viewClass;
	}

	public Class<? extends BaseFeedView> viewClass() {
		return viewClass;
	}

	public static Class<? extends BaseFeedView> classWithViewType(int viewType) {
		ViewType[] values = ViewType.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].viewType == viewType) {
				return values[i].viewClass;
			}
		}
		// Reached for any code without a constant, for example 4, so callers must handle null.
		return null;
	}

	public static boolean containsValue(int viewType) {
		ViewType[] values = ViewType.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].viewType == viewType) {
				return true;
			}
		}
		return false;
	}
}
