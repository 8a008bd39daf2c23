package com.cydetia.view.lifecircle;

/**
 * 页面生命周期之外的附加状态：重新回到前台（RESTART）、暂停（PAUSE）
 */
public enum OnLifeCircleExtraState {
	RESTART, PAUSE
}
