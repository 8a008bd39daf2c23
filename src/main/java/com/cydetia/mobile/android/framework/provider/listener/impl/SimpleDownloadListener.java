/*
 * Every callback has an empty body, so calling any of them in any order has no effect unless a
 * subclass overrides it.
 */
package com.cydetia.mobile.android.framework.provider.listener.impl;

import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;

/**
 * 不关心下载进度时使用的空实现，按需重写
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
