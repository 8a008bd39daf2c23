/*
 * Hosts an X5 web view that loads a form-editing page and turns a saved form record into a feed
 * post. processLogic configures the web view and loads the edit URL. prepareForSend asks the page
 * to submit through toSubmit(), and the page answers through the injs bridge's saveFormFeed, which
 * adds a web-link entry to webList and calls send. File pickers and the native text input screen
 * are started for a result; onActivityResult tells them apart by request code (100, 12 or 0x9001)
 * and passes the outcome back to the page through the callback or callback id stored before
 * launch.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.ui.InputActivity;
import com.cydetia.view.other.component.webview.util.DefaultX5ChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultX5WebViewClient;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

public class NewFormActivity extends BaseNewActivity {

	private WebView form_wv;
	private ProgressBar web_pb;
	private View web_error;
	/**
	 * Pending multi-file callback for request 100; it is resolved and set to null once a result
	 * arrives.
	 */
	protected ValueCallback<Uri[]> fileCallback;
	/**
	 * Target file of the last camera intent, used as the picked file when the chooser returns no
	 * data URI.
	 */
	private File fileChoose;
	/**
	 * Pending single-URI callback for request 12.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Id from the page's most recent onInputFoucs; each focus overwrites it, so only the latest
	 * input gets its text back through _backfill.
	 */
	private String jsCallbackId;
	/**
	 * Set true in onPageFinished and reported to the web client listener; nothing shown here sets
	 * it back to false.
	 */
	private boolean isLoadFinished = false;
	/**
	 * Bean from the "uploadFeedBean" intent extra, handed to send once the page reports a saved
	 * record; it is null if the extra is absent.
	 */
	private UploadFeedBean uploadFeedBean;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		// 滑动返回
		setSwipeBackEnable(false);
		super.loadLayout();
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
	}

	@Override
	protected void findView() {
		super.findView();
		form_wv = (WebView) findViewById(R.id.form_wv);
		web_pb = (ProgressBar) findViewById(R.id.webProgressView);
		web_error = findViewById(R.id.webErrorView);
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// Hides the normal layout in favour of the form container, then configures the web view
		// before loading, so the JavaScript bridges already exist when the page's scripts run.
		this.normal_rl.setVisibility(View.GONE);
		this.form_rl.setVisibility(View.VISIBLE);
		// 配置webview
		settingWebView();
		// loadurl
		form_wv.loadUrl(Configuration.getFormRecordEditUrl(mContext, mTopicPreset.getContent()), null);
	}

	@Override
	public void setupUploadText() {
		// Builds the feed text as the commit prefix followed by the topic name, or followed by the
		// generic form label when the name is empty.
		String prefix = getResources().getString(R.string.new_form_commit);
		String preset = StringUtil.isEmpty(mTopicPreset.gettName()) ? getResources().getString(R.string.new_form_form)
				: mTopicPreset.gettName();
		String str = prefix + preset;
		mUploadFeedBean.feed.setContent(str);
	}

	@TargetApi(11)
	private void hiddenZoomControls(WebSettings settings) {
		settings.setDisplayZoomControls(false);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void settingWebView() {
		com.tencent.smtt.sdk.WebSettings settings = form_wv.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		int version = Build.VERSION.SDK_INT;
		settings.setAllowFileAccess(true);
		// The file-URL access setters are only called on API 16 and above; below that they are
		// skipped.
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(false);
		}
		settings.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		settings.setJavaScriptEnabled(true);// 设置支持js脚本
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置是否允许JavaScript打开窗口
		settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NORMAL);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);// 设置启动缓存
		// App cache is enabled, but this mode makes pages load from the network rather than from
		// the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSaveFormData(false);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDatabaseEnabled(true);
		// 在UserAgent后追加应用信息
		String userAgent = settings.getUserAgentString();
		// Appends app information to the existing user agent; the WebViewUserAgent object is
		// joined through its string form.
		settings.setUserAgentString(userAgent + new WebViewUserAgent(mContext));

		// Methods of the "injs" bridge are called from page scripts. Those calls arrive off the
		// main thread, so UI work is posted to mHandler.
		form_wv.addJavascriptInterface(new DefaultInJavaScript(this) {
			@JavascriptInterface
			@Override
			public void saveFormFeed(final String status, final String formID, final String formRecordID, final String title) {
				NewFormActivity.this.mHandler.post(new Runnable() {
					@Override
					public void run() {
						NewFormActivity.this.progressHide();
						// Only status "0" builds a link (type 2, record show URL from formID and
						// formRecordID) and sends; any other status only hides the progress
						// indicator.
						if ("0".equals(status)) {
							MFeedWeb mFeedWeb = new MFeedWeb();
							mFeedWeb.setType(2);
							mFeedWeb.setTitle(title);
							mFeedWeb.setUrl(Configuration.getFormRecordShowUrl(mActivity, formID, formRecordID));
							webList.add(mFeedWeb);
							send(uploadFeedBean);
						}
					}
				});
			}

			@JavascriptInterface
			public void onInputFoucs(String callbackId, String type, String inputValue) {// 触发输入
				// The id is stored before launching because InputActivity's result returns later
				// through onActivityResult with 0x9001.
				jsCallbackId = callbackId;
				Intent intent = new Intent(NewFormActivity.this.mContext, InputActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("inputValue", inputValue);
				startActivityForResult(intent, 0x9001);
			}
		}, "injs");
		// The "dj" bridge overrides these three methods with empty bodies, so page calls to them
		// do nothing here.
		form_wv.addJavascriptInterface(new DJJavascriptImpl(this, form_wv) {

			@Override
			public void setupSupportMethod() {

			}

			@Override
			public void showPortalDetail(String portalId) {

			}

			@Override
			public void requestPortalList(String moreType) {

			}
		}, "dj");
		form_wv.setWebViewClient(new DefaultX5WebViewClient(form_wv, "", false, new DefaultX5WebViewClient.IWebClientListener() {

			@Override
			public boolean isLoadFinished() {
				return isLoadFinished;
			}

			@Override
			public void onOpenUrlWithNewTab(String url) {

			}

			@Override
			public void windowGoBack() {

			}
		}, web_error, mContext) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The right top-bar action is disabled while a page loads and enabled again in
				// onPageFinished.
				topbarView.setRightClickEnable(false);
				web_pb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				NewFormActivity.this.isLoadFinished = true;
				topbarView.setRightClickEnable(true);
				web_pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		form_wv.setWebChromeClient(new DefaultX5ChromeClient(form_wv) {
			@Override
			public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
				super.onReceivedTitle(webView, s);

			}

			@Override
			public Intent createCameraIntent() {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
				Uri imageUri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					imageUri = FileProvider.getUriForFile(NewFormActivity.this.mContext, NewFormActivity.this.mContext.getPackageName() + ".FileProvider", fileChoose);
					takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					imageUri = Uri.fromFile(fileChoose);
				}
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				return takePictureIntent;
			}

			@Override
			public void chooseFile(ValueCallback<Uri> uriValueCallback, Intent intent) {
				// Lollipop and later without an X5 extension are handled by onShowFileChooser, so
				// this path returns early in that case.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null == form_wv.getX5WebViewExtension()) return;
				NewFormActivity.this.mUploadMessage = uriValueCallback;
				try {
					// The exception can only come from an immediate launch; when camera permission
					// is missing, the launch is deferred to the permission callback.
					startSelectFileActivityForResult(intent, 12);
				} catch (ActivityNotFoundException e) {
					NewFormActivity.this.mUploadMessage = null;
					Toast.makeText(NewFormActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// Accept type and capture hints are ignored; the single-argument overload handles
				// the request.
				openFileChooser(uploadMsg);
			}

			// For Android >= 5.0，支持多张上传
			@Override
			public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning false outside the Lollipop-without-X5 case tells the web view this
				// chooser was not handled. An earlier pending callback is first resolved with null
				// so the page stops waiting on it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null == webView.getX5WebViewExtension()) {
					if (NewFormActivity.this.fileCallback != null) {
						NewFormActivity.this.fileCallback.onReceiveValue(null);
						NewFormActivity.this.fileCallback = null;
					}
					NewFormActivity.this.fileCallback = uploadMsg;
					Intent intent = fileChooserParams.createIntent();
					try {
						startSelectFileActivityForResult(intent, 100);
					} catch (ActivityNotFoundException e) {
						NewFormActivity.this.fileCallback = null;
						Toast.makeText(NewFormActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
						return false;
					}
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Without camera permission, a callback is registered that clears PermissionUtil.callBack on
	 * either outcome and acts only when the first listed permission is CAMERA. When granted, the
	 * intent is launched unchanged. When denied, a toast is shown only if no rationale would be
	 * offered, EXTRA_INITIAL_INTENTS (extra chooser entries) is removed, and the chooser still
	 * opens so files can be picked.
	 */
	private void startSelectFileActivityForResult(final Intent intent, final int requestCode) throws ActivityNotFoundException {
		// 没有相机权限时，等权限回调后再打开选择界面
		if (!PermissionUtil.verifyCameraPermission(this)) {
			PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {
				@Override
				public void onPermissionsGranted(int permsRequestCode, List<String> perms, boolean isAllGranted) {
					PermissionUtil.callBack = null;
					if (perms != null && "android.permission.CAMERA".equalsIgnoreCase(perms.get(0))) {
						startActivityForResult(intent, requestCode);
					}
				}

				@Override
				public void onPermissionsDenied(int permsRequestCode, List<String> perms, boolean isAllGranted) {
					PermissionUtil.callBack = null;
					if (perms != null && "android.permission.CAMERA".equalsIgnoreCase(perms.get(0))) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(NewFormActivity.this, perms.get(0))) {
							ToastUtil.showMessage(mContext, mContext.getString(R.string.prompt_no_camera) + "\n" + mContext.getString(R.string.prompt_open_camera),
										Toast.LENGTH_LONG);
						}
						intent.removeExtra(Intent.EXTRA_INITIAL_INTENTS);
						startActivityForResult(intent, requestCode);
					}
				}
			});
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void setupAttachment() {
		// Marks the feed's info type as "11".
		mUploadFeedBean.feed.setInfoType("11");
	}

	@Override
	public void prepareForSend() {
		// Without a network connection, only a toast is shown; otherwise the page's toSubmit()
		// runs and its outcome comes back through saveFormFeed.
		if (!NetUtil.hasNetwork(mContext)) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_form_check_net));
			return;
		}
		form_wv.loadUrl("javascript:toSubmit()", null);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (fileCallback == null) return;
			// parseResult gives null when the intent has no data, as after a camera capture, so on
			// RESULT_OK the camera file becomes the single result.
			Uri[] results = android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
			if (results == null && resultCode == Activity.RESULT_OK && fileChoose != null) {
				results = new Uri[]{Uri.fromFile(fileChoose)};
			}
			fileCallback.onReceiveValue(results);
			fileCallback = null;
		} else if (requestCode == 12) {
			if (mUploadMessage == null) return;
			Uri result = null;
			// -1 即 RESULT_OK
			if (resultCode == -1) {
				// A missing data URI falls back to the camera file. A cancelled pick delivers
				// null, so the page's callback still completes.
				result = data == null ? null : data.getData();
				if (result == null && fileChoose != null) {
					result = Uri.fromFile(fileChoose);
				}
				result = Utils.contentUriToFileUri(mContext, result);
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			fileChoose = null;
		} else if (requestCode == 0x9001) {
			if (resultCode == Activity.RESULT_OK) {
				String text = data.getStringExtra("text");
				if (StringUtil.isNotEmpty(text)) {
					// Backslashes are escaped first so the backslashes added for quotes and line
					// breaks are not doubled; for example a\b'c becomes a\\b\'c inside the
					// single-quoted JavaScript string.
					String escaped = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
					form_wv.loadUrl("javascript:_backfill('" + jsCallbackId + "','" + escaped + "')", null);
				}
			}
		}
		// The superclass receives every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (form_wv != null) {
			// Restarts JavaScript timers for the web view whenever the activity resumes.
			form_wv.resumeTimers();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean checkCondition() {
		// No extra condition is checked before sending.
		return true;
	}

	public String getTagName() {
		return "Form";
	}

}
