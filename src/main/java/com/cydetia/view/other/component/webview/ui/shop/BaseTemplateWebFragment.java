/*
 * Hosts a WebView in a fragment that either loads its own page or adopts a template WebView
 * preloaded and cached in the application's map. When needLoad is true, findView takes the
 * layout's WebView, processLogic reads the URL from arguments or the activity intent, and
 * settingWebView configures settings, clients and the script bridge, then starts the load. When
 * setAttachDelegate or setwebViewView clear needLoad, findView moves the WebView already held
 * (built by setWebUrl) into ll_webview, processLogic pushes the URL's query to the page through
 * invokeJsMethod, and setTitleAjaxUse reveals it. File-chooser callbacks wait in fields until
 * onActivityResult answers them by request code, and the lifecycle overrides pause, resume and
 * destroy the view.
 */
package com.cydetia.view.other.component.webview.ui.shop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : 网页模板基类，支持JS调用。
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public abstract class BaseTemplateWebFragment extends BaseFragment {

	/**
	 * Title passed in by arguments or intent; onPageFinished prefers it over the page's own title
	 * when the history has nothing to go back to.
	 */
	protected String mTitle;
	/**
	 * Set true by onPageFinished or by setwebViewView for an already loaded view, and reported to
	 * DefaultWebViewClient through the listener's isLoadFinished.
	 */
	private boolean isLoadFinished = false;
	/**
	 * True means this fragment creates and loads its own WebView; setAttachDelegate and
	 * setwebViewView set it false. It decides how findView gets the view, whether invokeJsMethod
	 * runs, and whether the view is destroyed on teardown.
	 */
	protected boolean needLoad = true;
	/**
	 * Lets onResume skip the like-count refresh on the first resume and run it on every later one.
	 */
	private boolean isFirstLoad = true;
	protected WebView webView;
	protected String tagName;
	protected View webErrorView;
	protected ProgressBar webProgressView;
	/**
	 * goBack asks the page to go back only when this equals "onProgress"; any other value, null
	 * included, finishes the activity.
	 */
	protected String windowState;
	/**
	 * Kept as a field because onKeyDown casts it to DefaultWebChromeClient to ask whether a
	 * fullscreen custom view is showing.
	 */
	private WebChromeClient webViewChromeClient;
	private WebChromeClient wcc;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private ViewGroup rootView;
	protected String webUrl;
	/**
	 * Lollipop-and-later chooser callback, answered in onActivityResult under request code 100.
	 */
	protected ValueCallback<Uri[]> fileCallback;
	/**
	 * Pre-Lollipop chooser callback, answered under request code 12.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	/**
	 * Camera output file from createCameraIntent; used as the result when the returned intent
	 * carries no data.
	 */
	protected File fileChoose;

	/**
	 * Guards the "web_view" broadcast in setTitleAjaxUse so it goes out at most once per fragment
	 * instance.
	 */
	private boolean isSendBroadcast = false;
	/**
	 * Set with the version by setwebViewView; the broadcast is sent only when both are non-empty.
	 */
	private String mapKey;
	private String webViewview_version;
	private LinearLayout ll_webview;

	/**
	 * Most recent title reported by the chrome client; the fallback title in onPageFinished.
	 */
	protected String webTitle;
	/**
	 * onReceivedTitle stores the previous webTitle under the current URL before replacing it.
	 */
	protected Map<String, String> titleMap;

	/**
	 * Receives title updates; whether it is a Fragment decides where processLogic reads its inputs
	 * and how back keys are handled.
	 */
	protected AttachDelegate attachDelegate;

	public BaseTemplateWebFragment() {
	}

	@SuppressLint("ValidFragment")
	public BaseTemplateWebFragment(AttachDelegate attachDelegate) {
		this.attachDelegate = attachDelegate;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The chrome client writes into this map, so initData has to run before any title arrives.
		titleMap = new HashMap<String, String>();
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void findView() {
		rootView = (ViewGroup) mActivity.getWindow().getDecorView();
		// In load mode the layout supplies the WebView; otherwise webView was already set by
		// setwebViewView or setWebUrl and is moved here.
		if (needLoad) {
			webView = (WebView) findViewById(R.id.webView);
			enablewebViewViewCookie();
		} else {
			ll_webview = (LinearLayout) findViewById(R.id.ll_webview);
			// A view can have only one parent, and adding one that still has a parent throws
			// IllegalStateException; this clears every child of the previous parent, not only the
			// WebView.
			ViewGroup vg = (ViewGroup) webView.getParent();
			if (vg != null) {
				vg.removeAllViews();
			}
			ll_webview.addView(webView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		webErrorView = findViewById(R.id.webErrorView);
		webProgressView = (ProgressBar) findViewById(R.id.webProgressView);
	}

	@Override
	public void onClickEvent(View view) {

	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings("deprecation")
	private void settingWebView() {
		// Runs at the end of processLogic, after findView has set the error view and processLogic
		// has settled webUrl.
		WebSettings set = webView.getSettings();

		set.setSupportMultipleWindows(false);
		set.setSupportZoom(false);
		set.setBuiltInZoomControls(false);
		set.setLoadWithOverviewMode(true);
		set.setDisplayZoomControls(false);
		set.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			set.setAllowFileAccessFromFileURLs(false);
		}
		set.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			set.setAllowUniversalAccessFromFileURLs(false);
		}
		set.setBlockNetworkImage(false);
		set.setUseWideViewPort(true); // 同此方法，否则太大了，一个屏幕只能显示页面的一部分
		set.setJavaScriptEnabled(true); // 设置浏览器可执行js脚本的功能
		set.setJavaScriptCanOpenWindowsAutomatically(true); // js打开新窗口
		set.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		set.setAppCacheEnabled(true); // 设置appCache可用
		// Subclasses choose the cache mode by overriding getCacheMode; the default is
		// LOAD_DEFAULT.
		set.setCacheMode(getCacheMode());
		set.setSaveFormData(false); // 设置为false时，在文本框输入时不会出现下拉列表
		set.setDomStorageEnabled(true); // 设置DOM Storage可用
		set.setGeolocationEnabled(true);
		set.setDefaultTextEncodingName("utf-8");
		set.setDatabaseEnabled(true);
		// Appends the text of WebViewUserAgent to the stock agent string rather than replacing it.
		set.setUserAgentString(set.getUserAgentString() + new WebViewUserAgent(mContext));
		// 混合内容只允许图片等被动内容，不加载http脚本
		if(Build.VERSION.SDK_INT>=21){
			set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Downloads are handed to whichever app handles ACTION_VIEW for the URL, only while the
		// fragment is attached; the WebView then moves one step forward in its history.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contextLength) {

				if (BaseTemplateWebFragment.this.isAdded()) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				webView.goBackOrForward(1);
			}
		});

		// Example: with no delegate, or a delegate that is not a Fragment, back keys are handled
		// only for a reused view; with a Fragment delegate they are always handled.
		boolean handleBackKeys;
		if (attachDelegate == null || !(attachDelegate instanceof Fragment)) {
			handleBackKeys = !needLoad;
		} else {
			handleBackKeys = true;
		}
		// Bridges DefaultWebViewClient back to the fragment for new-tab links, back navigation and
		// load state.
		DefaultWebViewClient.IWebClientListener mListener = new DefaultWebViewClient.IWebClientListener() {

			@Override
			public void onOpenUrlWithNewTab(String url) {

				Intent i = new Intent(mContext, WebActivity.class);
				// Links containing "ccm/recharge" open with category 21, all others with 10;
				// tagName is sent as both title and tagName.
				if (url != null && url.contains("ccm/recharge")) {
					i.putExtra("category", 21);
				} else {
					i.putExtra("category", 10);
				}
				i.putExtra("title", tagName);
				i.putExtra("tagName", tagName);
				i.putExtra("web_url", url);
				startActivity(i);
			}

			@Override
			public void windowGoBack() {
				goBack();
			}

			@Override
			public boolean isLoadFinished() {
				return isLoadFinished;
			}

		};

		// 设置setWebViewClient对象
		DefaultWebViewClient defaultWebViewClient = new DefaultWebViewClient(webView, webUrl, handleBackKeys,
				mListener, webErrorView, mContext) {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Title choice: with back history, the current history item's title, else
				// webTitle; without back history, a non-empty mTitle, else webTitle.
				BaseTemplateWebFragment.this.isLoadFinished = true;
				if (attachDelegate != null) {
					if (BaseTemplateWebFragment.this.webView.copyBackForwardList() != null
							&& BaseTemplateWebFragment.this.webView.canGoBack()) {
						WebHistoryItem currentItem = BaseTemplateWebFragment.this.webView.copyBackForwardList()
								.getCurrentItem();
						if (currentItem != null) {
							String title = currentItem.getTitle();
							if (StringUtil.isNotEmpty(title)) {
								attachDelegate.setTitle(title);
							} else {
								attachDelegate.setTitle(webTitle);
							}
						} else {
							attachDelegate.setTitle(webTitle);
						}
					} else if (mTitle != null && !mTitle.equals("")) {
						attachDelegate.setTitle(mTitle);
					} else {
						attachDelegate.setTitle(webTitle);
					}

				}

				// The two meeting routes get the page's app callback run once loading ends.
				if(url.contains("pbmeeting/mobile/index.html#/activity")||url.contains("pbmeeting/mobile/index.html#/threeMeeting")){
					BaseTemplateWebFragment.this.webView.evaluateJavascript("javascript:appCtx.customizedAppCallback()",null);
				}

				super.onPageFinished(BaseTemplateWebFragment.this.webView, url);
				
				// getJs returns a bare "javascript:" for unknown sites, so this load does
				// something only on the listed video pages.
				view.loadUrl(BaseTemplateWebFragment.this.getJs(url));

			}
		};

		webView.setWebViewClient(defaultWebViewClient);
		if (needLoad) {
			// Only a false result from addOpenID leads to a direct load of webUrl here.
			boolean addOpenID = defaultWebViewClient.addOpenID(webView, webUrl, mContext);
			if (!addOpenID) {
				webView.loadUrl(webUrl, null);
			}
		}

		webViewChromeClient = new DefaultWebChromeClient(mActivity, webView) {
			@Override
			public void onReceivedTitle(WebView view, String tile) {
				// The page title goes to the delegate only when no tagName or mTitle was given.
				if (tagName == null && attachDelegate!= null && tile != null && StringUtil.isEmpty(mTitle)) {
					attachDelegate.setTitle(tile);
				}
				titleMap.put(view.getUrl(), webTitle);
				webTitle = tile;
				super.onReceivedTitle(view, tile);
			}

			// 视频进入全屏时运行
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// While a video is fullscreen inside WebActivity the top bar is hidden and
				// landscape is forced; onHideCustomView restores the bar and portrait.
				super.onShowCustomView(view, callback);
				if (mActivity != null && mActivity instanceof WebActivity) {
					View topBar = ((WebActivity) mActivity).getTopBar();
					if (topBar != null) {
						topBar.setVisibility(View.GONE);
					}
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			// 视频退出全屏时运行
			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				if (mActivity != null && mActivity instanceof WebActivity) {
					View topBar = ((WebActivity) mActivity).getTopBar();
					if (topBar != null) {
						topBar.setVisibility(View.VISIBLE);
					}
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

			@Override
			public Intent createCameraIntent() {
				Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is kept in fileChoose so a camera result with no data can still be
				// reported as this file.
				BaseTemplateWebFragment.this.fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
				Uri mCapturedImageURI = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mCapturedImageURI = FileProvider.getUriForFile(BaseTemplateWebFragment.this.mContext,
							BaseTemplateWebFragment.this.mContext.getPackageName() + ".FileProvider",
							BaseTemplateWebFragment.this.fileChoose);
					cIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					mCapturedImageURI = Uri.fromFile(BaseTemplateWebFragment.this.fileChoose);
				}
				cIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				return cIntent;
			}

			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intent) {
				// Handles pre-Lollipop only; a failed launch clears mUploadMessage so a later
				// request starts fresh.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					BaseTemplateWebFragment.this.mUploadMessage = uploadMsg;
					try {
						startSelectFileActivityForResult(intent, 12);
					} catch (android.content.ActivityNotFoundException e) {
						BaseTemplateWebFragment.this.mUploadMessage = null;
						Toast.makeText(mActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// A still-pending callback is answered with null first, so the earlier page
					// request is not left waiting.
					if (BaseTemplateWebFragment.this.fileCallback != null) {
						BaseTemplateWebFragment.this.fileCallback.onReceiveValue(null);
						BaseTemplateWebFragment.this.fileCallback = null;
					}
					BaseTemplateWebFragment.this.fileCallback = filePathCallback;
					Intent intent = fileChooserParams.createIntent();
					try {
						startSelectFileActivityForResult(intent, 100);
					} catch (android.content.ActivityNotFoundException e) {
						BaseTemplateWebFragment.this.fileCallback = null;
						Toast.makeText(mActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
						// Returning false tells the WebView no chooser was shown; true means this
						// fragment owns fileCallback until onActivityResult.
						return false;
					}
					return true;
				}
				return false;

			}

		};
		// 设置setWebChromeClient对象
		webView.setWebChromeClient(webViewChromeClient);

		settingJavascript();

		// Exposed as "onClick" because the script from getJs calls onClick.fullscreen() from a
		// video site's fullscreen button.
		webView.addJavascriptInterface(new JsObject(), "onClick");

	}

	public class JsObject {

		/**
		 * Called from page script through the "onClick" interface, not from Java.
		 */
		@JavascriptInterface
		public void fullscreen() {
			fullScreen();
		}
	}

	/**
	 * Without camera permission the launch is deferred to a one-shot callback that clears
	 * PermissionUtil.callBack. Granted: the intent starts as is. Denied: a prompt is shown if the
	 * system will no longer ask, EXTRA_INITIAL_INTENTS is removed, and the chooser starts anyway.
	 * Both check only that the first permission is CAMERA.
	 */
	private void startSelectFileActivityForResult(final Intent intent, final int requestCode)
			throws ActivityNotFoundException {
		if (!PermissionUtil.verifyCameraPermission(mActivity)) {
			PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {
				@Override
				public void onPermissionsGranted(int permissionRequestCode, List<String> perms, boolean firstTimeRequest) {
					PermissionUtil.callBack = null;
					if (perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))) {
						mActivity.startActivityForResult(intent, requestCode);
					}
				}
				@Override
				public void onPermissionsDenied(int permissionRequestCode, List<String> perms, boolean firstTimeRequest) {
					PermissionUtil.callBack = null;
					if (perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perms.get(0))) {
							// 系统提示对话框内 用户点击了不在提示按钮
							String prompt = mContext.getString(R.string.prompt_no_camera) + "\n"
									+ mContext.getString(R.string.prompt_open_camera);
							ToastUtil.showMessage(mContext, prompt, Toast.LENGTH_LONG);
						}
						// 去除初始化内容 ，（系统相册应用）
						intent.removeExtra(Intent.EXTRA_INITIAL_INTENTS);
						mActivity.startActivityForResult(intent, requestCode);
					}
				}

			});
			return;
		}
		mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Flips orientation: portrait becomes landscape, anything else becomes portrait.
	 */
	private void fullScreen() {
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Maps a video page URL to the class name of its fullscreen button by substring; the first
	 * match returns, so order matters, and no match gives an empty string.
	 */
	private String getTagByUrl(String url) {
		if (url.contains("qq")) {
			return "tvp_fullscreen_button";
		}
		if (url.contains("youku")) {
			return "x-zoomin";
		}
		if (url.contains("bilibili")) {
			return "icon-widescreen";
		}
		if (url.contains("acfun")) {
			return "controller-btn-fullscreen";
		}
		if (url.contains("le")) {
			return "hv_ico_screen";
		}
		return "";

	}

	/**
	 * Builds a script that adds a click listener to the first element with the site's button
	 * class; the listener calls onClick.fullscreen() and returns false.
	 */
	private String getJs(String url) {
		/**
		 * 这里是几个视频网站全屏按钮的class名称，
		 * 加入客户端响应事件，从而实现点击全屏按钮后屏幕转屏效果。
		 * */

		String tag = getTagByUrl(url);
		if (StringUtil.isEmpty(tag)) {
			return "javascript:";
		} else {
			return "javascript:document.getElementsByClassName('" + tag
					+ "')[0].addEventListener('click',function(){onClick.fullscreen();return false;});";
		}
	}

	/**
	 * Launches under request code 12 through OnActivityForResultUtils; the callback answers
	 * mUploadMessage like onActivityResult does, but passes the URI on unconverted.
	 */
	private void startActivityForResult(Intent intent) {
		OnActivityForResultUtils.startActivityForResult(mActivity, 12, intent,
				new SimpleOnActivityForResultCallback() {
					@Override
					public void success(Integer resultCode, Intent data) {
						if (mUploadMessage == null) {
							return;
						}
						Uri uri = null;
						if (resultCode == Activity.RESULT_OK) {
							uri = (data == null ? null : data.getData());
							if (uri == null && fileChoose != null) {
								uri = Uri.fromFile(fileChoose);
							}
						}

						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
						fileChoose = null;
					}
				});
	}

	public void reload() {
		webView.reload();
	}

	@Override
	public boolean goBack() {
		// The page handles history while "onProgress"; otherwise the whole activity closes. Either
		// way the result of super.goBack is returned.
		if ("onProgress".equals(windowState)) {
			webView.loadUrl("javascript:web.historyBack()", null);
		} else {
			mActivity.finish();
		}
		return super.goBack();
	}

	private void confirmBack() {
	}

	/**
	 * Override to change the cache mode applied in settingWebView.
	 */
	protected int getCacheMode() {
		return WebSettings.LOAD_DEFAULT;
	}

	@Override
	public String getPageID() {
		return "Web";
	}

	/**
	 * Hook for subclasses, called from settingWebView and from setWebUrl.
	 */
	public void settingJavascript() {

	}

	public void onPageStarted(String url) {

	}

	public void onPageFinished() {

	}

	@Override
	protected void processLogic() {
		Intent intent;
		// A Fragment delegate supplies inputs through arguments; otherwise they come from the host
		// activity's intent.
		if (attachDelegate instanceof Fragment) {
			if (getArguments() != null) {
				webUrl = getArguments().getString("web_url");
				mTitle = getArguments().getString("title");
				tagName = getArguments().getString("tagName");
			}
		} else {
			intent = mActivity.getIntent();
			webUrl = intent.getStringExtra("web_url");
			mTitle = intent.getStringExtra("title");
			tagName = intent.getStringExtra("tagName");
		}
		webUrl = UrlUtil.addOpenID(webUrl);
		// An empty URL only shows a message; settingWebView still runs afterwards.
		if (StringUtil.isEmpty(webUrl)) {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.web_app_disabled));
		} else {
			if (StringUtil.isNotBlank(tagName) && !webUrl.contains("tagName")) {
				if (webUrl.contains("?")) {
					webUrl = webUrl + "&" + "tagName" + "=" + tagName;
				} else {
					webUrl = webUrl + "?" + "tagName" + "=" + tagName;
				}

			}
		}
		// A reused view already holds its page, so only the query data is pushed to it, before
		// settingWebView sets up the clients.
		if(!needLoad){
			invokeJsMethod();
		}
		if (attachDelegate != null) {
			attachDelegate.setTitle(mTitle);
		}
		settingWebView();
	}

	/** 调用js方法 */
	public void invokeJsMethod() {
		// Splits the query on "&" and "=", keeping only pairs with exactly one "=": "a=1&b&c=2=3"
		// gives {a=1}. Values are passed as written, undecoded, to the page's loadData, and the
		// progress bar stays visible until setTitleAjaxUse hides it.
		if(webUrl.startsWith("http")||webUrl.startsWith("https")){//地址需要为url地址
			try {
				URL url = new URL(webUrl);
				String query = url.getQuery();
				if(StringUtil.isNotEmpty(query)){
					Map<String,String> map = new HashMap<String,String>();
					String[] queries = query.split("&");
					for(int i = 0 ; i < queries.length ; i++){
						String[] keyValue = queries[i].split("=");
						if(keyValue.length == 2){
							map.put(keyValue[0],keyValue[1]);
						}
					}
					if(!map.isEmpty()){
						webProgressView.setVisibility(View.VISIBLE);
						webView.evaluateJavascript("javascript:loadData(" + JSONUtil.toJSON(map) + ")",null);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A cached template view (needLoad false) stays in the application's map for reuse.
		if(webView!=null && needLoad){
			webView.destroy();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(webView!=null){
			// Passing false clears only the in-memory cache and keeps the disk cache.
			webView.clearCache(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			// resumeTimers and pauseTimers act on every WebView in the process, not just this one.
			webView.resumeTimers();
			if(StringUtil.isNotEmpty(webUrl)) {
				// After the first resume, the works-show page refreshes its like count; the app
				// callback runs on every resume.
				if (!isFirstLoad) {
					if (webUrl.contains("worksshow/worksShowIndex.action")) {
						webView.evaluateJavascript("javascript:refreshLikeCount()", null);
					}
				}
			}
			if (isFirstLoad) {
				isFirstLoad = false;
			}
			webView.evaluateJavascript("javascript:appCtx.customizedAppCallback()", null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.pauseTimers();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves a fullscreen video, otherwise it goes through goBack; it is always
		// consumed. The cast relies on settingWebView having set a DefaultWebChromeClient.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (((DefaultWebChromeClient) webViewChromeClient).isCustomViewShowing()) {
				webViewChromeClient.onHideCustomView();
			} else {
				goBack();
			}
			return true;
		}
		return false;
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Code 100: parseResult gives the picked URIs, falling back to the camera file on
		// RESULT_OK; code 12: the data URI or camera file, converted by Utils.contentUriToFileUri.
		// A cancel still answers with null, and the callback and file are then cleared.
		if (requestCode == 100) {
			if (fileCallback == null) {
				return;
			}
			Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
			if (results == null && fileChoose != null && resultCode == Activity.RESULT_OK) {
				results = new Uri[] { Uri.fromFile(fileChoose) };
			}
			fileCallback.onReceiveValue(results);
			fileCallback = null;
			fileChoose = null;
		} else if (requestCode == 12) {
			if (mUploadMessage == null) {
				return;
			}
			Uri uri = null;
			if (resultCode == Activity.RESULT_OK) {
				uri = (intent == null ? null : intent.getData());
				if (uri == null && fileChoose != null) {
					uri = Uri.fromFile(fileChoose);
				}
				uri = Utils.contentUriToFileUri(mContext, uri);
			}

			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
			fileChoose = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		// Only a WebView this fragment loaded is torn down; a cached template view stays intact.
		// onDetach, which runs after onDestroy, calls destroy on it again.
		if (webView != null && needLoad) {
			destroyWebView(webView);
		}
		super.onDestroy();
	}

	/**
	 * Stops loading, blanks the page, clears state and destroys the view; any exception is printed
	 * and swallowed.
	 */
	private void destroyWebView(WebView webView) {
		try {
			webView.stopLoading();
			if(needLoad){
				webView.loadUrl("about:blank", null);
			}
			webView.clearFormData();
			webView.clearAnimation();
			webView.clearDisappearingChildren();
			webView.clearHistory();
			webView.destroyDrawingCache();
			webView.removeAllViews();
			webView.destroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTagName() {
		return super.getTagName();
	}

	/**
	 * Attaching through a delegate switches the fragment into reuse mode, so findView adopts
	 * webView instead of the layout's.
	 */
	@Override
	public void setAttachDelegate(AttachDelegate attachDelegate) {
		super.setAttachDelegate(attachDelegate);
		this.attachDelegate = attachDelegate;
		this.needLoad = false;
	}

	/**
	 * Preloads a template in a standalone WebView stored in the application's map. Example:
	 * template "shop", version "3" gives map key "shop_3" and a cache flag "shop_3_load", set
	 * false here and true when the page finishes. mActivity is taken from mContext only if unset.
	 */
	public void setWebUrl(final String templateName, final String version, String webUrl, BaseActivity mContext) {
		this.webUrl = webUrl;
		this.mContext = mContext;
		if (mActivity == null) {
			mActivity = (CydetiaBaseActivity) mContext;
		}
		webView = new WebView(mContext);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + new WebViewUserAgent(this.mContext));
		enablewebViewViewCookie();
		webView.loadUrl(webUrl, null);
		DJCacheUtil.keepBoolean(this.mContext, templateName + "_" + version + "_load", false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				view.evaluateJavascript("NativeEvnParamsInject=function(){};\nNativeEvnParamsInject.webHost='"
						+ Configuration.getWebHost(BaseTemplateWebFragment.this.mContext) + "';", null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("ajax", templateName + "_" + version + " is load finish,url = " + url);
				super.onPageFinished(view, url);
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", "ok");
				try {
					view.evaluateJavascript("javascript:if(da){"
							+ DefaultWebViewClient.readCydetiaJJS(BaseTemplateWebFragment.this.mContext) + "}", null);
					// 使用了安全键盘时注入对应的js代码
					if (CacheAppData.readInt(BaseTemplateWebFragment.this.mContext, "securityInputMode", 0) == 1) {
						view.evaluateJavascript("javascript:"
								+ DefaultWebViewClient.readInputJS(BaseTemplateWebFragment.this.mContext), null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					map.put("msg", "error");
				}
				view.evaluateJavascript("javascript:if(da){da.check('" + JSONUtil.toJSON(map) + "')}", null);
				DJCacheUtil.keepBoolean(BaseTemplateWebFragment.this.mContext, templateName + "_" + version + "_load",
						true);
			}
		});

		// 添加JS代码
		this.settingJavascript();
		GlobalApplication app = (GlobalApplication) mContext.getApplication();
		app.getTemplateWebViewMap().put(templateName + "_" + version, webView);
	}

	/**
	 * Adopts a cached, already loaded WebView; it stays invisible until setTitleAjaxUse reports
	 * success.
	 */
	public void setwebViewView(WebView webViewView, String mapKey, String webViewview_version) {
		this.webView = webViewView;
		needLoad = false;
		this.mapKey = mapKey;
		this.webViewview_version = webViewview_version;
		Log.v("ajax", "setwebViewView, url = " + webView.getUrl());
		this.isLoadFinished = true;
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * "fail" shows the error view, whose retry button reruns invokeJsMethod; any other flag
	 * reveals the WebView and its container, sets a title unless it contains one of two product
	 * markers, and sends one broadcast. Example: mapKey "shop", version "3" sends extras
	 * mapKey="shop_3" and shop_version="3".
	 */
	public void setTitleAjaxUse(String flag) {
		if (flag.equals("fail")) {
			webErrorView.setVisibility(View.VISIBLE);
			Button button = (Button) webErrorView.findViewById(R.id.button_try_again);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					webProgressView.setVisibility(View.VISIBLE);
					webErrorView.setVisibility(View.GONE);
					invokeJsMethod();
				}
			});
		} else {
			webView.setVisibility(View.VISIBLE);
			if (webProgressView != null && webProgressView.isShown()) {
				Log.v("ajax", "webViewview showing");
				webView.resumeTimers();
				webProgressView.setVisibility(View.GONE);
			}

			if (ll_webview != null && ll_webview.getVisibility() != View.VISIBLE) {
				ll_webview.setVisibility(View.VISIBLE);
			}

			if (attachDelegate != null) {
				String webTitle = webView.getTitle();
				if (StringUtil.isNotEmpty(webTitle) && !webTitle.contains("mobileproduct_findProductIndex")
						&& !webTitle.contains("mobileshop_findProductByShopId")) {
					attachDelegate.setTitle(webView.getTitle());
				}
			}

			Log.v("ajax", "setTitleAjaxUse, isSendBroadcast = " + isSendBroadcast);
			if (!isSendBroadcast && StringUtil.isNotEmpty(mapKey) && StringUtil.isNotEmpty(webViewview_version)) {
				isSendBroadcast = true;
				Intent intent = new Intent();
				intent.setAction("web_view");
				intent.putExtra("mapKey", mapKey + "_" + webViewview_version);
				intent.putExtra(mapKey + "_version", webViewview_version);
				mActivity.sendBroadcast(intent);
			}
		}
	}

	public void clickRight(boolean param) {
	}

	/**
	 * 开启Cookie
	 */
	private void enablewebViewViewCookie() {
		// CookieManager is a process-wide singleton, so this turns cookies on for every WebView.
		CookieManager.getInstance().setAcceptCookie(true);
	}

	/**
	 * Reads da.djJsReady and, whatever it returns, sets it and web.inCydetia to false.
	 */
	private void stopJsReady() {
		webView.evaluateJavascript("da.djJsReady", new com.tencent.smtt.sdk.ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
				webView.evaluateJavascript("da.djJsReady=false;web.inCydetia=false;", null);
			}
		});
	}
}
