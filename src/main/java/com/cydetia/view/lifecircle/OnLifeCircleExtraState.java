/*
 * Two states only, delivered through ILifeCircleExtraOwner.notifyLifeCircleExtra.
 */
package com.cydetia.view.lifecircle;

/**
 * 页面生命周期之外的显示状态：重新可见、暂停
 */
public enum OnLifeCircleExtraState {
	RESTART, PAUSE
}
