/*
 * Receives the MLocation that PoiItemAdapter builds when a row is tapped.
 */
package com.cydetia.view.feed.callback;

import com.cydetia.mobile.esn.model.feed.MLocation;

/**
 * 在地点列表中选中了一个地点
 */
public interface IMapChoosedCallBack {

	void onChoosed(MLocation location);
}
