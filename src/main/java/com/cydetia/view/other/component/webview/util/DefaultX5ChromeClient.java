package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.cydetia.android.base.util.StringUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5内核的WebView的WebChromeClient：网页选文件时给出文件选择（附带拍照）的 Intent，
 * 由子类打开并把结果交回网页
 */
public class DefaultX5ChromeClient extends WebChromeClient {

	protected WebView webView;

	public DefaultX5ChromeClient(WebView webView) {
		this.webView = webView;
	}

	/**
	 * 选文件时同时提供的拍照 Intent，子类给出拍照保存的文件；为 null 时只选文件
	 */
	public Intent createCameraIntent() {
		return null;
	}

	/**
	 * 打开文件选择页面，结果交给 uploadMsg；默认不选择，直接回空
	 */
	public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intent) {
		uploadMsg.onReceiveValue(null);
	}

	@Override
	public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser((ValueCallback<Uri>) uploadMsg, acceptType, capture);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		pick.setType(StringUtil.isBlank(acceptType) ? "*/*" : acceptType);
		Intent chooser = Intent.createChooser(pick, null);
		Intent camera = createCameraIntent();
		if (camera != null) {
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		}
		chooseFile(uploadMsg, chooser);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, null, null);
	}
}
