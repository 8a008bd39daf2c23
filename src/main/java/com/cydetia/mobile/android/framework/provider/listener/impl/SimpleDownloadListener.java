package com.cydetia.mobile.android.framework.provider.listener.impl;

import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;

/**
 * 下载监听的空实现，只关心部分回调时继承它
 */
public class SimpleDownloadListener implements IDownloadListener {

	@Override
	public void downloadStart() {
	}

	@Override
	public void downloadProgress(int current, int total) {
	}

	@Override
	public void downloadEnd() {
	}
}
