/*
 * Adds a showMore flag, false by default, to the widget fields of PlazaTail.
 */
package com.cydetia.view.feed.model;

/**
 * 广场构件的标题行。
 */
public class PlazaHead extends PlazaTail {
	private static final long serialVersionUID = 1L;

	private boolean showMore;

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
}
