/*
 * ImageLoadTask passes false together with the exception message when loading fails.
 */
package com.cydetia.view.other.component.multimage.listener;

/**
 * 后台任务结束时回调：是否成功、提示信息和结果数据
 */
public interface OnTaskResultListener {

	void onResult(boolean isSuccess, String message, Object data);
}
