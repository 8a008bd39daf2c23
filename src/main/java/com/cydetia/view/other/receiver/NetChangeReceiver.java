/*
 * On every broadcast, requests a fresh IM token only when the IM switch is on, the network is
 * active and a login token is cached. The checks run in that order, and the first one that fails
 * ends the call.
 */
package com.cydetia.view.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 检查IM是否关闭
		if (!Configuration.isSupport(context, R.string.im_switch)) {
			return;
		}
		// 检查网络是否打开
		if (!NetworkUtil.checkNetActive(context)) {
			return;
		}
		// 检查登录token
		String token = DJCacheUtil.readToken();
		if (StringUtil.isEmpty(token)) {
			return;
		}
		// 重新获取IM token
		ConnectRongUtils.getTheIMToken(context);
	}

}
