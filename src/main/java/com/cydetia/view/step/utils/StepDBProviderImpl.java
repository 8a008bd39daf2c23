/*
 * Binds the generic DAO from BaseDaoProvider to the cydetia_step table, with StepData as the row
 * type.
 */
package com.cydetia.view.step.utils;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.step.pojo.StepData;

/**
 * 每日步数本地存储
 */
public class StepDBProviderImpl extends BaseDaoProvider<StepData> {

	public static final String tableName = "cydetia_step";

	public StepDBProviderImpl(Context context) {
		super(context, tableName);
	}
}
