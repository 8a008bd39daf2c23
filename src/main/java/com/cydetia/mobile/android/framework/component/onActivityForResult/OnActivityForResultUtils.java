package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行onActivityForResult的工具类.
 * 
 */
public class OnActivityForResultUtils {

	/**
	 * <strong>调用跳转界面方法</strong><br/>
	 * 例如这样使用 ：<br/>
	 * <code>
	 * 		OnActivityForResultUtils.startActivityForResult(xxxActivity.this, BaseContent.ONACTIVITYFORRESULT_XXX, intent, new OnActivityForResultCallback() {
	 * 		
	 * 		@Override
	 * 			public void success(int resultCode, Intent data) {
	 * 				// 成功执行的操作。
	 * 			}
	 * 			@Override
	 * 			public void cancel(Intent data) {
	 * 				// 取消执行的操作。
	 * 			}
	 * 			@Override
	 * 			public void result(Integer resultCode, Intent data) {
	 * 				// 成功或者取消后都要执行的方法。在onActivityForResult()中调用。
	 * 			}
	 * 		});
	 * <code/>
	 * @param context 传递的Context为当前界面
	 * @param requestCode 跳转页面的标记
	 * @param intent
	 * @param callback 回调函数
	 */
	public static void startActivityForResult(Activity context,Integer requestCode,Intent intent,OnActivityForResultCallback callback){
		if(resultMap.get(requestCode) == null){
			List<OnActivityForResultCallback> callbackList = new ArrayList<OnActivityForResultCallback>();
			resultMap.put(requestCode, callbackList);
		}
		// The newest callback is inserted at index 0, so it is notified first. The callbacks of a
		// request code are removed when its result arrives, so each one is called once.
		resultMap.get(requestCode).add(0, callback);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 执行跳转界面返回的方法 通过requestCode判断是哪个界面的。
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		List<OnActivityForResultCallback> callbackList = resultMap.remove(requestCode);
		if(callbackList != null){
			for (OnActivityForResultCallback callback : callbackList) {
				// Only RESULT_CANCELED goes to cancel(). Every other code, including custom ones,
				// goes to success(). result() is called in both cases, after the other call.
				if(resultCode == Activity.RESULT_CANCELED){
					callback.cancel(data);
				}else{
					callback.success(resultCode, data);
				}
				callback.result(resultCode, data);
			}
		}
	}	
	
	/**
	 * This static map is shared by all activities and keyed only by request code. Two screens
	 * using the same code will receive each other's results.
	 */
	public static Map<Integer,List<OnActivityForResultCallback>> resultMap = new HashMap<Integer,List<OnActivityForResultCallback>>();

}
