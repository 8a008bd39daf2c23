/*
 * Contract for views that rebuild their displayed content when refreshView is called.
 */
package com.cydetia.view.main.callback;

/**
 * 皮肤或数据变化后需要重新刷新显示的视图
 */
public interface IRefreshView {

    void refreshView();
}
