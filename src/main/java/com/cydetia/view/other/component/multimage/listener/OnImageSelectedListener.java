/*
 * ImageListAdapter calls this after each accepted toggle, passing the path and its new state.
 */
package com.cydetia.view.other.component.multimage.listener;

/**
 * 图片列表中一张图片被选中或取消选中
 */
public interface OnImageSelectedListener {

	void onImageSeleted(String path, boolean isSelected);
}
