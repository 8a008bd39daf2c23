/*
 * Lets a hosted fragment change its container's title bar: the title text, and enabling and
 * showing the right-hand control.
 */
package com.cydetia.view.main.ui;

/**
 * 承载 Fragment 的容器（CommonParentFragment、CommonActivity），Fragment 通过它设置容器的标题栏
 */
public interface AttachDelegate {

    void setTitle(String title);

    void setAttachRightEnable(boolean enable);

    void setAttachRightVisiable(int visiable);
}
