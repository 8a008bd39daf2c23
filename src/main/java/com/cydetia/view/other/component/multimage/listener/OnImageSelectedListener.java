package com.cydetia.view.other.component.multimage.listener;

/**
 * 图片勾选或取消勾选
 */
public interface OnImageSelectedListener {

	void onImageSeleted(String path, boolean isSelected);
}
