package com.cydetia.view.feed.callback;

import com.cydetia.mobile.esn.model.feed.MLocation;

/**
 * 地图选点：选中一个位置
 */
public interface IMapChoosedCallBack {

	void onChoosed(MLocation location);
}
