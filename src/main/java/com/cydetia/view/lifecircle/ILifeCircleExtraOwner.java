package com.cydetia.view.lifecircle;

import android.support.annotation.NonNull;

/**
 * 发出附加生命周期事件的页面，观察者在此登记
 */
public interface ILifeCircleExtraOwner {

	void registerLifeCircleExtraObserver(@NonNull ILifeCircleExtraObserver observer);

	void unregisterLifeCircleExtraObserver(@NonNull ILifeCircleExtraObserver observer);

	void notifyLifeCircleExtra(@NonNull OnLifeCircleExtraState state);
}
