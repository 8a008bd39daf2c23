/*
 * Gives the list adapters a shared base that keeps the context, the skin manager and, when the
 * context is a BaseActivity, that activity's static error handler. Subclasses show and hide
 * progress dialogs through the hosting activity. Every data-set change is also passed on to an
 * optional IDataChanged listener.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.view.other.component.skin.SkinManager;

/**
 * Description - BaseAdapter适配器基类：提供通用方法
 * 
 */
public abstract class MBaseAdapter extends BaseAdapter {
	protected SkinManager			skinManager;
	protected Context				mContext;
	protected ITaskHandler			errorHandler;

	public MBaseAdapter(Context context) {
		this.mContext = context;
		skinManager = SkinManager.getInstance(mContext);
		
		// errorHandler stays null when the context is not a BaseActivity.
		if(context instanceof BaseActivity){
			BaseActivity activity=(BaseActivity)context;
			errorHandler=BaseActivity.errorHandler;
		}
	}

	/**
	 * Casts the stored context, so it must be a BaseActivity or this throws ClassCastException;
	 * the same holds for the other two progress methods.
	 */
	public void progressShow(String message) {
		((BaseActivity) mContext).progressShow(message);
	}

	public void progressShow(String message, boolean cancel) {
		((BaseActivity) mContext).progressShow(message, cancel);
	}

	public void progressHide() {
		((BaseActivity) mContext).progressHide();
	}
	
	protected IDataChanged		dataChanged;
	
	@Override
	public void notifyDataSetChanged(){
		// The base notification runs first so attached list views refresh before the listener
		// fires; with no listener set, only this step runs.
		super.notifyDataSetChanged();
		if(dataChanged!=null)
			dataChanged.onDataChanged();
	}
	
	public IDataChanged getDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(IDataChanged dataChanged) {
		this.dataChanged = dataChanged;
	}

	/*
	 * MBaseAdapter数据监听回调接口
	 */
	public static interface IDataChanged{
		/**
		 * 数据监听变化
		 */
		public void onDataChanged();
	}
}
