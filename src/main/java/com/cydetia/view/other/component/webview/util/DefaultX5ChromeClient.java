/*
 * Handles full-screen video and file choosing for an X5 WebView. onShowCustomView lays the video
 * view over the window's root view and hides the WebView, and onHideCustomView reverses this. Only
 * one custom view is held at a time. The file-chooser overloads all lead to a picker intent that
 * includes a camera option, which is passed to chooseFile.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 的 WebChromeClient（与 DefaultWebChromeClient 对应）：视频全屏时把视频视图盖在 WebView 所在的窗口上，
 * 页面选文件时交给 chooseFile
 */
public class DefaultX5ChromeClient extends WebChromeClient {

	protected WebView x5WebView;
	protected View mCustomView;
	protected IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

	public DefaultX5ChromeClient(WebView x5WebView) {
		this.x5WebView = x5WebView;
	}

	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
		// A second full-screen request while one is showing is refused by hiding it through its
		// callback at once.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		((ViewGroup) x5WebView.getRootView()).addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		x5WebView.setVisibility(View.GONE);
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) {
			return;
		}
		// The view is removed through its own parent, so this works wherever it was attached.
		ViewGroup parent = (ViewGroup) mCustomView.getParent();
		if (parent != null) {
			parent.removeView(mCustomView);
		}
		mCustomView = null;
		x5WebView.setVisibility(View.VISIBLE);
		// The callback is cleared after use so a repeated hide call does not notify it twice.
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	/** 视频是否全屏 */
	public boolean isCustomViewShowing() {
		return mCustomView != null;
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
		openFileChooser((android.webkit.ValueCallback<Uri>) uploadMsg, acceptType, captureType);
	}

	/** 页面选文件（旧版接口） */
	public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg);
	}

	/** 打开含拍照的选文件界面 */
	public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {
		// Offers any openable file type, with camera capture added as an extra entry in the
		// chooser.
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		picker.addCategory(Intent.CATEGORY_OPENABLE);
		picker.setType("*/*");
		Intent chooser = Intent.createChooser(picker, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
		chooseFile(uploadMsg, chooser);
	}

	/** 打开选文件界面，结果交给 uploadMsg */
	public void chooseFile(android.webkit.ValueCallback<Uri> uploadMsg, Intent intent) {
		uploadMsg.onReceiveValue(null);
	}

	/** 拍照的 Intent */
	public Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}
}
