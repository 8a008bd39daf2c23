/*
 * Single callback; its state argument is marked non-null.
 */
package com.cydetia.view.lifecircle;

import android.support.annotation.NonNull;

/**
 * 接收宿主页面的显示状态变化
 */
public interface ILifeCircleExtraObserver {

	void onReceivedLifeCircleExtraEvent(@NonNull OnLifeCircleExtraState state);
}
