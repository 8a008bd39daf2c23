/*
 * Observer registry: observers register and unregister themselves, and notifyLifeCircleExtra
 * passes one state on to them. Every argument is marked non-null.
 */
package com.cydetia.view.lifecircle;

import android.support.annotation.NonNull;

/**
 * 向登记的观察者通知显示状态变化的宿主（CydetiaBaseActivity）
 */
public interface ILifeCircleExtraOwner {

	void registerLifeCircleExtraObserver(@NonNull ILifeCircleExtraObserver observer);

	void unregisterLifeCircleExtraObserver(@NonNull ILifeCircleExtraObserver observer);

	void notifyLifeCircleExtra(@NonNull OnLifeCircleExtraState state);
}
