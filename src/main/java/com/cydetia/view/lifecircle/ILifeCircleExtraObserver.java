package com.cydetia.view.lifecircle;

import android.support.annotation.NonNull;

/**
 * 附加生命周期事件的观察者
 */
public interface ILifeCircleExtraObserver {

	void onReceivedLifeCircleExtraEvent(@NonNull OnLifeCircleExtraState state);
}
