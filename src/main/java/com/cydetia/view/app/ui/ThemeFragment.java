package com.cydetia.view.app.ui;

/**
 * 定制主题的消息页：宿主 CommonActivity 回到前台时重新开始取消息
 */
public interface ThemeFragment {

	void startMessageTask();
}
