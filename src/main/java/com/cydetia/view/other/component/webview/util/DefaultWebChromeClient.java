package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 系统WebView的WebChromeClient：网页选文件时给出文件选择（附带拍照）的 Intent，
 * 由子类打开并把结果交回网页
 */
public class DefaultWebChromeClient extends WebChromeClient {

	protected Activity activity;

	protected WebView webView;

	/** 页面根视图，视频全屏时在其中切换 */
	protected View rootView;

	/** 正在全屏显示的视频及其回调 */
	protected View mCustomView;

	protected CustomViewCallback mCustomViewCallback;

	public DefaultWebChromeClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		this.rootView = activity.getWindow().getDecorView();
	}

	/**
	 * 选文件时同时提供的拍照 Intent，为 null 时只选文件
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
	public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
		Intent chooser = Intent.createChooser(params.createIntent(), null);
		Intent camera = createCameraIntent();
		if (camera != null) {
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		}
		chooseFile(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
			}
		}, chooser);
		return true;
	}
}
