/*
 * Tracks at most one full-screen custom view: onShowCustomView adds it over the decor view and
 * hides the WebView, and onHideCustomView reverses both steps and notifies the saved callback. The
 * file-chooser path builds a content picker with a camera option and passes it, together with the
 * page's value callback, to the overridable chooseFile.
 */
package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 系统 WebView 的 WebChromeClient：视频全屏时把视频视图盖在窗口上，页面选文件时交给 chooseFile
 */
public class DefaultWebChromeClient extends WebChromeClient {

	protected Activity activity;
	protected WebView webView;
	/** 窗口的根视图，全屏视频加在这里 */
	protected View rootView;
	protected View mCustomView;
	protected CustomViewCallback mCustomViewCallback;

	public DefaultWebChromeClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		// The decor view spans the whole window, so a video added to it covers all of the
		// activity's content.
		this.rootView = activity.getWindow().getDecorView();
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second request while a view is already showing is refused by telling the new callback
		// it is hidden, which leaves the current view in place.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		((ViewGroup) rootView).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setVisibility(View.GONE);
	}

	@Override
	public void onHideCustomView() {
		// Repeated hide calls do nothing, because the first call clears mCustomView.
		if (mCustomView == null) {
			return;
		}
		((ViewGroup) rootView).removeView(mCustomView);
		mCustomView = null;
		webView.setVisibility(View.VISIBLE);
		// The callback is cleared after use so it is notified only once per shown view.
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	/** 视频是否全屏 */
	public boolean isCustomViewShowing() {
		return mCustomView != null;
	}

	/** 旧版页面选文件：选择器含拍照 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		picker.addCategory(Intent.CATEGORY_OPENABLE);
		picker.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		Intent chooser = Intent.createChooser(picker, null);
		// The camera intent appears as an extra choice beside the content providers in the
		// chooser.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
		chooseFile(uploadMsg, chooser);
	}

	/** 打开选文件界面，结果交给 uploadMsg */
	public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intent) {
		uploadMsg.onReceiveValue(null);
	}

	/** 拍照的 Intent */
	public Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}
}
