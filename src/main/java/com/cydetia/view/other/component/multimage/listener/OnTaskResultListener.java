package com.cydetia.view.other.component.multimage.listener;

/**
 * 后台任务的结果
 */
public interface OnTaskResultListener {

	void onResult(boolean isSuccess, String message, Object data);
}
