/*
 * Lets code start a screen for a result without knowing whether an Activity or a Fragment receives
 * it.
 */
package com.cydetia.view.other.listener;

import android.content.Intent;

/**
 * 代为启动需要返回结果的界面，结果回到实现者（Activity 或 Fragment）的 onActivityResult
 */
public interface StartActivityForResultDelegate {

    void startActivityForResult(Intent intent, int requestCode);
}
