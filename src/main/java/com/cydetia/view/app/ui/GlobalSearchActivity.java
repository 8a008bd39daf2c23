/*
 * Runs a search screen with a text box, a tag list of past search terms and a WebView that hosts
 * the search results page. The page is loaded once at setup, and each search calls a JavaScript
 * function on it with the escaped term. A search asked for before the page has finished loading is
 * parked in isNeedSearch, searchKey and isNeedInsert, then replayed from onPageFinished. History
 * is stored through the DB provider in an inner async task whose task type picks insert, list or
 * delete. List and delete results reach onPostExecute, which reverses them, keeps at most ten and
 * rebuilds the tags. No network or a failed page load shows the hint view, whose Retry either
 * reloads the page or repeats the last search.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.GlobalSearch;
import com.cydetia.view.app.provider.impl.GlobalSearchDBProviderImpl;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.WarpLinearLayout;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>功能描述：</b>全局搜索界面<br>
 */
public class GlobalSearchActivity extends CydetiaBaseActivity {

	/**
	 * 插入操作code
	 */
	private static final int GLOBAL_SEARCH_INSERT = 1;
	/**
	 * 查询操作code
	 */
	private static final int GLOBAL_SEARCH_LIST = 2;
	/**
	 * 删除操作code
	 */
	private static final int GLOBAL_SEARCH_DELETE = 3;

	/** 屏幕密度 */
	private float density = 0f;

	/** 搜索key */
	private String searchKey = null;

	/** 是否需要进行搜索 */
	private boolean isNeedSearch = false;

	/** webview 加载页面是否完成 */
	private boolean isPageFinished = false;

	/** webview 页面是否加载失败 */
	private boolean isPageLoadFailed = false;

	/** 是否需要插入搜索历史记录 */
	private boolean isNeedInsert = false;

	/** 搜索历史记录列表 */
	private List<GlobalSearch> globalSearchList;

	/** 搜索服务 */
	private GlobalSearchDBProviderImpl globalSearchDBProvider;

	/** 搜索历史记录全部数据 */
	private List<GlobalSearch> globalSearchListAll;

	/** 输入控件 */
	private InputMethodManager inputManager;

	/** cydetia.js文件 */
	private String cydetiaJSStr;

	// 控件
	private WarpLinearLayout warpLinearLayout;

	private EditText searchContentET;

	private TextView searchCancelTV;

	private ImageView searchClearContentIV;

	private HintView hintView;

	private LinearLayout searchHistoryView;

	private WebView webView;

	/**
	 * Screen width in pixels, read in findView. Each history tag is capped at this width minus
	 * 20dp.
	 */
	private int deviceWidth;

	/**
	 * Raw text taken from the box when the keyboard search action fires. It is also copied into
	 * searchKey for deferred or retried searches.
	 */
	private String term;

	@Override
	protected void onClickEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.global_searchCancelTV:
			finish();
			break;
		// Empties the shown list before a fresh GLOBAL_SEARCH_LIST task reloads it and rebuilds
		// the tags in onPostExecute.
		case R.id.global_searchClearContentIV:
			searchContentET.getText().clear();
			globalSearchList.clear();
			this.executeAsyncTask(GLOBAL_SEARCH_LIST);
			break;
		case R.id.ll_global_clear:
			// The delete task removes every entry in globalSearchListAll, the last full list
			// loaded, and returns an empty list, so the empty state is shown.
			executeAsyncTask(GLOBAL_SEARCH_DELETE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		warpLinearLayout = (WarpLinearLayout) this.findViewById(R.id.warpContent);
		searchCancelTV = (TextView) this.findViewById(R.id.global_searchCancelTV);
		searchClearContentIV = (ImageView) this.findViewById(R.id.global_searchClearContentIV);
		searchContentET = (EditText) this.findViewById(R.id.global_searchContentET);
		inputManager = (InputMethodManager) searchContentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		hintView = (HintView) this.findViewById(R.id.global_hintView);
		searchHistoryView = (LinearLayout) this.findViewById(R.id.ll_global_search_history);
		webView = (WebView) this.findViewById(R.id.global_webView);
		// density is kept with the width because buildNameList turns a 20dp margin into pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidth = dm.widthPixels;
		density = dm.density;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_search_global);
		this.setSwipeBackEnable(false);
	}

	@Override
	protected void setListener() {
		this.searchCancelTV.setOnClickListener(this);
		this.searchClearContentIV.setOnClickListener(this);

		// 软键盘的搜索键触发搜索
		this.searchContentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Accepts the search and unspecified IME actions, and also matches when actionId
				// equals the KEYCODE_SEARCH value.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == KeyEvent.KEYCODE_SEARCH) {
					term = searchContentET.getEditableText().toString();
					searchKey = term;
					// Typed searches are marked for saving, unlike taps on a history tag, which
					// set isNeedInsert to false.
					isNeedInsert = true;
					// Whitespace-only input shows a toast. The trim is only for this check: "  tea
					// " is searched as "  tea ".
					if (StringUtil.isNotEmpty(term.trim())) {
						// 判断webview 页面是否加载已经完成
						if (isPageFinished) {
							searchByKeyWord(term, true);
						} else {
							// The page is not ready, so the search is deferred. onPageFinished
							// replays it with searchKey and isNeedInsert and hides this dialog.
							isNeedSearch = true;
							showProgressDialog(true);
						}
					} else {
						ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text));
					}
					// Returning true consumes the handled action. Other actions return false and
					// are left to the default handling.
					return true;
				}
				return false;
			}
		});

		this.searchContentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text.
				if (StringUtil.isEmpty(s.toString())) {
					searchClearContentIV.setVisibility(View.GONE);
				} else {
					searchClearContentIV.setVisibility(View.VISIBLE);
				}
			}
		});

		searchContentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each time the box gains focus, history is queried again. buildNameList then
				// hides the WebView, so returning to the box swaps results for history.
				if (hasFocus) {
					executeAsyncTask(GLOBAL_SEARCH_LIST);
				}
			}
		});

		findViewById(R.id.ll_global_clear).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The provider must exist before requestFocus below, because the focus listener starts a
		// list task that uses it.
		globalSearchDBProvider = new GlobalSearchDBProviderImpl(this);
		hintView.setBlankIconAndText(R.string.icon_search, mContext.getResources().getString(R.string.global_search_empty));
		// Starts loading the search page. Searches made before its onPageFinished are deferred.
		loadWebViewSettings();
		// 打开时输入框取得焦点并列出搜索历史（触摸模式下窗口不会自动把焦点给输入框）
		searchContentET.requestFocus();

	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * <b>功能描述：</b>显示进度提示框
	 * 
	 * @param isShowing
	 *            true 显示，false 隐藏
	 */
	private void showProgressDialog(boolean isShowing) {
		// The loading dialog is shown non-cancelable-agnostic through ProgressLoading and hidden
		// with the static progressHide.
		if (isShowing) {
			ProgressLoading.progressShow(this, getString(R.string.processing_loading), true);
		} else {
			ProgressLoading.progressHide();
		}
	}

	/**
	 * <b>功能描述：</b>关键字搜索、用于键盘搜索键盘事件或搜索历史列表事件
	 * 
	 * @param term
	 *            搜索的关键字
	 * @param isNeedSave
	 *            是否需要保存搜索历史
	 */
	private void searchByKeyWord(String term, boolean isNeedSave) {
		// A failed search page has no constructSearchEnter; show the error so Retry reloads it.
		if (NetUtil.hasNetwork(this) && !isPageLoadFailed) {
			hintView.hide();
			inputManager.hideSoftInputFromWindow(searchContentET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
			searchHistoryView.setVisibility(View.GONE);
			// Passing false clears the WebView's in-memory cache but leaves disk files.
			webView.clearCache(false);
			webView.setVisibility(View.VISIBLE);
			// The term is escaped and placed in a single-quoted JS string. For example, it's
			// becomes constructSearchEnter('it\'s').
			webView.loadUrl("javascript:constructSearchEnter('" + escapeJsString(term) + "')", null);
			if (isNeedSave) {
				// The insert task reads the box's current text, not this term parameter. History
				// taps pass false, so their term is not saved again.
				executeAsyncTask(GLOBAL_SEARCH_INSERT);
			}
		} else {
			// Covers both missing network and a failed page load. Retry in showNetError decides
			// between reloading the page and searching again.
			showNetError();
		}
	}

	/**
	 * <b>功能描述：</b>转义字符串，使其可安全放入 JavaScript 单引号字符串中
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			// null is returned unchanged.
			return null;
		}
		// Backslashes are replaced first so the backslashes added for quotes and line breaks are
		// not doubled. For example, a\'b becomes a\\\'b, which JS reads back as a\'b. The reverse
		// order would give a\\\\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * <b>功能描述：</b>加载WebView 设置支持缩放功能, 设置 javascript 接口
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void loadWebViewSettings() {
		WebSettings settings = webView.getSettings();
		// Zoom is allowed, but without on-screen controls, and wide-viewport sizing is enabled.
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);

		// Appends the string form of WebViewUserAgent to the default user agent.
		settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(mContext));

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Reset at each page start so that a reload after a failure can succeed.
				isPageLoadFailed = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The status sent to da.check is "ok", or "error" when reading the asset threw.
				// Both injected scripts run only if the page defines da.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("msg", "ok");
				try {
					webView.loadUrl("javascript:if(da){" + readCydetiaJJS(mContext) + "}", null);
				} catch (Exception e) {
					e.printStackTrace();
					map.put("msg", "error");
				}
				webView.loadUrl("javascript:if(da){da.check('" + JSONUtil.toJSON(map) + "')}", null);

				// This is set on every finish. isPageLoadFailed, set by the error callbacks, is
				// what stops searchByKeyWord from calling into a failed page.
				isPageFinished = true;

				// 页面加载完成前发起的搜索在此执行
				if (isNeedSearch) {
					// The flag is cleared before the replay so a later finish does not repeat the
					// search. Typed searches replay with insert true, history taps with false.
					isNeedSearch = false;
					searchByKeyWord(searchKey, isNeedInsert);
					showProgressDialog(false);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Marks the page as failed so that Retry reloads it instead of calling
				// constructSearchEnter.
				isPageLoadFailed = true;
				showNetError();
				showProgressDialog(false);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// SSL errors are handled like load errors: the page counts as failed and the error
				// view is shown.
				isPageLoadFailed = true;
				showNetError();
				showProgressDialog(false);
			}

		});

		// Exposed to page scripts as "dj". setupSupportMethod declares showFeedDetail through
		// addSupportMethods.
		webView.addJavascriptInterface(new DJJavascriptImpl(this, webView) {
			@Override
			public void setupSupportMethod() {
				Set<String> supportMethods = new HashSet<String>();
				supportMethods.add("showFeedDetail");
				addSupportMethods(supportMethods);
			}

			@Override
			public void showFeedDetailIn(JSFeedParam param) {
				// A null parameter is ignored. Otherwise the feed ID is passed to DetailActivity
				// as the "feedID" extra.
				if (param != null) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("feedID", param.getFeedID());
					mContext.startActivity(intent);
				}
			}

			@Override
			public void showProductIn(JSProductParam param) {
				Intent intent = new Intent(mContext, WebActivity.class);
				// category 21 is added only when isRightRefresh is true.
				if (param.isRightRefresh()) {
					intent.putExtra("category", 21);
				}
				// Builds the product URL from the cached community ID and token. For example,
				// ...?productId=5&companyID=c&access_token=t, with &shopType=x added only when
				// shopType is non-empty.
				String url = Configuration.getWebUrl(mContext, R.string.product_path) + "?productId=" + param.getProductID() + "&companyID="
						+ DJCacheUtil.readCommunityID() + "&access_token=" + DJCacheUtil.readToken();
				String shopType = param.getShopType();
				if (StringUtil.isNotEmpty(shopType)) {
					url += "&shopType=" + shopType;
				}
				intent.putExtra("web_url", url);
				mContext.startActivity(intent);
			}
		}, "dj");
		// The page URL is the web host plus the global_search path, with companyID and personID
		// from the cache.
		String url = Configuration.getWebHost(this) + getString(R.string.global_search);
		// The search page is loaded once at setup and reloaded only by Retry after it failed;
		// searches call constructSearchEnter on this page.
		url += "?companyID=" + DJCacheUtil.readCommunityID() + "&personID=" + DJCacheUtil.readPersonID();
		webView.loadUrl(url, null);
	}

	/**
	 * The asset is read once and cached in cydetiaJSStr; later calls return the cached string even
	 * if the file changes. The asset text is placed between a created script element and its
	 * append to the document body.
	 */
	private String readCydetiaJJS(Context ctx) throws IOException {
		if (cydetiaJSStr == null) {
			InputStream in = ctx.getResources().getAssets().open("js/jdajiaAndroid.js");
			byte[] buf = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the asset in 1024-byte chunks until read returns 0 or less, then builds the
			// text with the platform default charset.
			while (true) {
				int len = in.read(buf);
				if (len > 0)
					out.write(buf, 0, len);
				else
					break;
			}
			cydetiaJSStr = "var newscript = document.createElement(\"script\");";
			cydetiaJSStr += out.toString();
			cydetiaJSStr += "document.body.appendChild(newscript);";
		}
		return cydetiaJSStr;
	}

	private void buildNameList() {
		int itemCount = globalSearchList.size();
		int i = 0;
		// With no history, the empty message is shown and both the WebView and the history block
		// are hidden.
		if (itemCount <= 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.showEmptyMessage();
			webView.setVisibility(View.GONE);
			searchHistoryView.setVisibility(View.GONE);
		} else {
			// Old tags are removed first so that repeated list loads do not duplicate them.
			warpLinearLayout.removeAllViews();
			hintView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			searchHistoryView.setVisibility(View.VISIBLE);
			for (; i < itemCount; i++) {
				final GlobalSearch globalSearch = globalSearchList.get(i);
				TextView textView = new TextView(this);
				// For example, a 1080px-wide screen at density 3 caps each tag at 1080 - 60 =
				// 1020px.
				textView.setMaxWidth(deviceWidth - (int) (density * 20));
				textView.setSingleLine(true);
				// Long terms stay on one line, with the middle replaced by an ellipsis.
				textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				textView.setText(globalSearch.getsName());
				// The padding is 10 raw pixels, not dp, unlike the 15dp text size.
				textView.setPadding(10, 10, 10, 10);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				textView.setBackgroundResource(R.drawable.bg_track_gray_globalsearch);
				warpLinearLayout.addView(textView);

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchKey = globalSearch.getsName();
						// Tapped terms are already stored, so the search does not insert them
						// again.
						isNeedInsert = false;
						// 判断webview 页面是否加载已经完成
						if (isPageFinished) {
							searchByKeyWord(globalSearch.getsName(), false);
						} else {
							isNeedSearch = true;
							showProgressDialog(true);
						}
						// The tapped term is put in the box afterwards. afterTextChanged then
						// shows the clear icon.
						searchContentET.setText(globalSearch.getsName());
					}
				});
			}

		}

	}

	/**
	 * <b>功能描述：</b>显示网络，服务端错误
	 */
	private void showNetError() {
		hintView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		searchHistoryView.setVisibility(View.GONE);
		hintView.showNetError();
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				super.reloadData();
				// Retry reloads the search page if it failed to load; otherwise it repeats the
				// last search with its saved insert flag, so a failed first search can still be
				// recorded in history.
				if (!isPageFinished || isPageLoadFailed) {
					isPageFinished = false;
					if (searchKey != null) {
						isNeedSearch = true;
						showProgressDialog(true);
					} else {
						executeAsyncTask(GLOBAL_SEARCH_LIST);
					}
					webView.reload();
				} else {
					// The page is fine here, so the failure was network only, and the last search
					// runs again on the loaded page.
					searchByKeyWord(searchKey, isNeedInsert);
				}
			}
		});
	}

	/**
	 * Each instance runs one history operation chosen by taskType, which must be set before
	 * execute.
	 */
	class GlobalSearchAsync extends MAsyncTask<Integer, Void, Object> {
		private int taskType;
		private DataCallbackHandler handler;

		public GlobalSearchAsync(DataCallbackHandler<Integer, Void, Object> _handler) {
			super(_handler);
			// The handler is kept so setError can forward errors to it.
			this.handler = _handler;
		}

		public void setTaskType(int taskType) {
			this.taskType = taskType;
		}

		@Override
		protected Object doInBackground(Integer... paramsIds) {
			// The query object carries the cached person ID and community ID, so history is kept
			// per user and community.
			GlobalSearch globalSearch = new GlobalSearch();
			globalSearch.setUid(DJCacheUtil.readPersonID());
			globalSearch.setcID(DJCacheUtil.readCommunityID());
			switch (taskType) {
			case GLOBAL_SEARCH_INSERT:
				globalSearch.setsName(searchContentET.getText().toString());
				// The term is saved only when find returns nothing for it, so repeated searches
				// are not stored twice.
				List<GlobalSearch> globalSearchListTemp = globalSearchDBProvider.find(globalSearch);
				if (globalSearchListTemp == null || globalSearchListTemp.size() == 0) {
					globalSearchDBProvider.save(globalSearch);
				}
				break;
			case GLOBAL_SEARCH_LIST:
				// Returns every stored entry for this user and community. onPostExecute trims the
				// list for display.
				return globalSearchDBProvider.find(globalSearch);
			case GLOBAL_SEARCH_DELETE:
				if (globalSearchListAll != null && globalSearchListAll.size() > 0) {
					for (GlobalSearch globalSearch2 : globalSearchListAll) {
						globalSearchDBProvider.delete(globalSearch2);
					}
				}
				globalSearchList.clear();
				return globalSearchList;

			default:
				break;
			}
			// Insert and unknown types return the superclass result. The view is rebuilt only if
			// that result is a List.
			return super.doInBackground(paramsIds);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object resultVO) {
			if (resultVO != null && resultVO instanceof List) {
				globalSearchListAll = (List<GlobalSearch>) resultVO;
				int listSize = globalSearchListAll.size();
				if (listSize > 0) {
					// The list is reversed in place, so the last entry the provider returned is
					// shown first. With 14 entries, the first ten after reversing are shown
					// through a subList view, while globalSearchListAll keeps all 14 for delete.
					Collections.reverse(globalSearchListAll);
					if (listSize > 10) {
						globalSearchList = globalSearchListAll.subList(0, 10);
					} else {
						globalSearchList = globalSearchListAll;
					}
				} else {
					globalSearchList = new ArrayList<GlobalSearch>();
				}
				buildNameList();
			}
			super.onPostExecute(resultVO);
		}

		@Override
		protected Object doBackground(Integer... params) {
			// doInBackground is overridden directly, so this hook is not reached from it.
			return null;
		}

		@Override
		protected void setError(AppException appException) {
			super.setError(appException);
			// After the superclass handling, the error is also passed to the handler given at
			// construction.
			handler.onError(appException);
		}

	}

	private void executeAsyncTask(int taskType) {
		// A new task is created for each call, and its type is set before execute.
		GlobalSearchAsync mAsyncTask = new GlobalSearchAsync(new DataCallbackHandler<Integer, Void, Object>() {
			@Override
			public boolean onPreExecute() {
				return super.onPreExecute();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
			}
		});
		mAsyncTask.setTaskType(taskType);
		mAsyncTask.execute();

	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// The cancel text is tinted with the theme's titleColor, which falls back to topbar_blue.
		customViews.add(new CustomView(searchCancelTV, 1, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

    /**
     * {@inheritDoc}（状态栏白底黑字）
     */
    @Override
    public void setStatusBar() {
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 23 and above, the status bar is drawn in color_edeef2 with dark text. Below 23,
        // nothing is changed.
        if (sdkInt >= 23) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);
        }
    }
}
