/*
 * Main screen pages implement this; returning true asks for the bottom navigation to be disabled.
 */
package com.cydetia.view.main.contract;

/**
 * 主界面中的页面声明是否需要禁用底部导航栏
 */
public interface IMainBottomDisableContract {

    boolean needDisableBottomNav();
}
