/*
 * Routes every navigation in a platform WebView. Dial, SMS, mail, scan and djapp links go to
 * native screens, and other non-web schemes go to external apps. Web links load in place, open in
 * a new tab, or first receive signed parameters from addOpenID's asynchronous OAuth call. The
 * webUrl field is the shared state: onPageFinished and afterAddOpenID update it, and
 * shouldOverrideUrlLoading compares against it to tell a new page from the current one. Around
 * each load, onPageStarted merges SSO cookies and onPageFinished injects scripts and reports the
 * result to the page.
 */
package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.IOUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.util.IntentUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统 WebView 的 WebViewClient（与 DefaultX5WebViewClient 对应）：拨号、短信、邮件、扫码等链接交给本地功能，
 * 需要 openID 的链接先取得 openID，页面加载完注入大家 JS 脚本
 */
public class DefaultWebViewClient extends WebViewClient implements View.OnClickListener {

	/**
	 * Process-wide cache of the input script, shared by all instances; it stays null until one
	 * read succeeds.
	 */
	private static String inputJSStr = null;

	private final Context context;
	private final IWebClientListener listener;
	private final View webError;
	private final WebView webView;
	/**
	 * URL of the current page, updated after each finished load and before each signed load; every
	 * web-link decision compares against it.
	 */
	private String webUrl;
	private final boolean needNewTab;
	private IRetryClickListener retryClickListener;

	public DefaultWebViewClient(WebView webView, String webUrl, boolean needNewTab, IWebClientListener listener, View webError, Context context) {
		this.webView = webView;
		this.webUrl = webUrl;
		this.needNewTab = needNewTab;
		this.listener = listener;
		this.webError = webError;
		this.context = context;
		// Both the error view and its retry button are optional; without the button, onClick is
		// never triggered by this class.
		if (webError != null) {
			View retry = webError.findViewById(R.id.button_try_again);
			if (retry != null) {
				retry.setOnClickListener(this);
			}
		}
	}

	/**
	 * 读取 assets 中的大家 JS 脚本，并包装为插入 script 节点的代码
	 */
	public static String readCydetiaJJS(Context context) throws IOException {
		// Delegates to the X5 client, so both WebView kinds inject the same script.
		return DefaultX5WebViewClient.readCydetiaJJS(context);
	}

	/**
	 * 读取安全输入模式的脚本：页面输入框获得焦点时改由本地输入页输入
	 */
	public static String readInputJS(Context context) throws IOException {
		// If reading throws, the field stays null and the next call tries the asset again; the
		// stream is closed in either case.
		if (inputJSStr == null) {
			InputStream in = context.getResources().getAssets().open("js/input.js");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				IOUtil.copy(in, out);
				inputJSStr = out.toString("UTF-8");
			} finally {
				in.close();
			}
		}
		return inputJSStr;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the prefix checks use the lower-cased copy; substrings are cut from the original
		// url, so letter case in numbers or addresses is kept.
		String lower = url.toLowerCase();
		if (lower.startsWith("tel:")) {
			IntentUtil.openDialIntent(context, UrlUtil.removeAllParam(url.substring(lower.startsWith("tel://") ? 6 : 4)));
			return true;
		}
		if (lower.startsWith("scan://")) {
			Intent i = new Intent(context, QrcodeScanActivity.class);
			i.putExtra("needReturn", "directReturn");
			i.putExtra("no_invite", true);
			i.putExtra("scanUrlHost", url);
			((Activity) context).startActivityForResult(i, 4);
			return true;
		}
		// Matches any URL starting with sms, so both "sms:" and "smsto:" pass. Everything after
		// the first colon, minus a leading "//", becomes the smsto argument.
		if (lower.startsWith("sms")) {
			String rest = url.substring(url.indexOf(':') + 1);
			smsto(UrlUtil.removeAllParam(rest.startsWith("//") ? rest.substring(2) : rest));
			return true;
		}
		if (lower.startsWith("mailto:")) {
			String rest = url.substring(7);
			mailto(rest.startsWith("//") ? rest.substring(2) : rest);
			return true;
		}
		// djapp links never load in the WebView; addOpenID either opens them directly or signs
		// them first.
		if (lower.startsWith("djapp")) {
			addOpenID(view, url, context);
			return true;
		}
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")
				|| lower.startsWith("cydetia") || lower.startsWith("file:///")) {
			if (webUrl != null && !webUrl.equals(url) && !(webUrl + "/").equals(url)) {
				// While the first page is still loading, a navigation such as a redirect stays in
				// this WebView and may still need openID parameters.
				if (listener != null && !listener.isLoadFinished()) {
					return addOpenID(view, url, context);
				} else if (needNewTab && listener != null) {
					String tmpUrl = url;
					if (url.startsWith("file:///")) {
						tmpUrl = tmpUrl.replaceFirst("file://", Configuration.getWebHost(context));
					}
					listener.onOpenUrlWithNewTab(tmpUrl);
					return true;
				}
			}
			// Returning false lets the WebView load the URL itself. That happens for the current
			// page, or when addOpenID finds nothing to add. True means addOpenID will load a
			// signed URL later.
			return !url.equals(webUrl) && addOpenID(view, url, context);
		}
		try {// 其他协议交给对应的应用打开
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_url_error));
		}
		// Always true, so the WebView never attempts to render a scheme it does not handle, even
		// when no app could open it.
		return true;
	}

	private void smsto(String params) {
		if (StringUtil.isBlank(params)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_url_error));
			return;
		}
		int pIdx = params.indexOf(":");
		// The text before the first colon is the number and the rest is the body, e.g. "12345:hi"
		// gives number "12345" and body "hi". Without a colon the body is null.
		IntentUtil.smsToSomeOne(context, pIdx == -1 ? params : params.substring(0, pIdx), pIdx == -1 ? null : params.substring(pIdx + 1));
	}

	/** 收件人（分号分隔）?cc=&bcc=&subject=&body= */
	private void mailto(String params) {
		String[] parts = params.split("\\?", 2);
		Map<String, String> fields = new HashMap<String, String>();
		if (parts.length == 2) {
			for (String pair : parts[1].split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					fields.put(kv[0], Uri.decode(kv[1]));
				}
			}
		}
		IntentUtil.mailToSomeOne(context, "", parts[0].split(";"), fields.get("cc"), fields.get("bcc"),
				fields.get("subject"), fields.get("body"));
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The SSO cookie is set before the page request continues, so the first request to the web
		// host already carries the login.
		cookieManager.setCookie(url, WebUtil.appendSsoCookies(context, url, cookieManager.getCookie(url)));
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("msg", "ok");
		try {
			view.loadUrl("javascript:" + readCydetiaJJS(context));
			// The input script is injected only when the cached securityInputMode flag equals 1;
			// it defaults to 0.
			if (CacheAppData.readInt(context, "securityInputMode", 0) == 1) {
				view.loadUrl("javascript:" + readInputJS(context));
			}
		} catch (Exception e) {
			// A failure in either read is reported to the page as {"msg":"error"} instead of
			// stopping the rest of this method.
			resultMap.put("msg", "error");
		}
		// The status call is guarded by window.da, so pages without the injected object ignore it.
		view.loadUrl("javascript:if(window.da){da.check('" + JSONUtil.toJSON(resultMap) + "')}");
		// Recording the finished URL makes later clicks to this same address load normally in
		// shouldOverrideUrlLoading.
		this.webUrl = url;
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error view appears only when the device has no network; other load errors leave the
		// page as the WebView shows it.
		if (webError != null && !NetUtil.hasNetwork(context)) {
			webError.setVisibility(View.VISIBLE);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error view, shows the WebView again and reloads it, then notifies the
		// optional listener.
		if (webError != null) {
			webError.setVisibility(View.GONE);
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			webView.reload();
		}
		if (retryClickListener != null) {
			retryClickListener.onRetryClicked();
		}
	}

	/**
	 * 链接带 clientID 而没有 openID 时，先取得 openID 等签名参数再打开
	 *
	 * @return 已由本方法处理
	 */
	public boolean addOpenID(final WebView view, final String webLoc, final Context context) {
		// Without a clientID in the query there is nothing to sign. djapp links still open
		// natively, and any other URL returns false so the WebView loads it.
		String query = UrlUtil.getQuery(webLoc);
		if (StringUtil.isBlank(query) || !query.contains("clientID")) {
			if (webLoc != null && webLoc.startsWith("djapp")) {
				afterAddOpenID(context, view, webLoc);
				return true;
			}
			return false;
		}
		String clientID = null, openID = null;
		for (String param : query.split("&")) {
			// A parameter is read only when it splits into exactly two parts; values are used as
			// written, without URL decoding.
			String[] kv = param.split("=");
			if (kv.length == 2 && "clientID".equals(kv[0])) {
				clientID = kv[1];
			} else if (kv.length == 2 && "openID".equals(kv[0])) {
				openID = kv[1];
			}
		}
		// An openID already in the URL means it is already signed, so it is not requested again.
		if (StringUtil.isNotBlank(openID)) {
			if (webLoc.startsWith("djapp")) {
				afterAddOpenID(context, view, webLoc);
				return true;
			}
			return false;
		}
		// The OAuth request runs asynchronously with the cached token and personID; true is
		// returned at once, and the load happens later in a callback.
		ServiceFactory.getOauthService(context).oauth(DJCacheUtil.readToken(), DJCacheUtil.readPersonID(), clientID,
				new DefaultDataCallbackHandler<Void, Void, OpenToken>() {
					@Override
					public void onSuccess(OpenToken openToken) {
						String tmpStr = webLoc;
						if (openToken != null) {
							// Appending with "&" relies on the URL already having a query, which
							// holds because this branch is reached only when clientID was found in
							// it.
							tmpStr += "&openID=" + openToken.getOpenID() + "&cydetia_rand=" + openToken.getCydetia_rand()
									+ "&cydetia_signature=" + openToken.getCydetia_signature()
									+ "&cydetia_timestamp=" + openToken.getCydetia_timestamp()
									+ "&companyID=" + DJCacheUtil.readCommunityID();
						}
						afterAddOpenID(context, view, tmpStr);
					}

					@Override
					public void onError(AppException exception) {
						// On failure the original URL is opened unchanged, so the user still
						// reaches the page or native screen without the signed parameters.
						afterAddOpenID(context, view, webLoc);
					}
				});
		return true;
	}

	private void afterAddOpenID(Context context, WebView view, String url) {
		// The WebView is told to go back after every djapp launch, even when no app could open it
		// and the toast is shown.
		if (url.startsWith("djapp")) {// 大家协议直接打开对应的原生功能
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				ToastUtil.showMessage(context, "跳转失败，请联系管理员");
			}
			if (listener != null) {
				listener.windowGoBack();
			}
		} else {
			// webUrl is set before loading, so a later navigation to this signed URL is treated as
			// the current page instead of being signed again.
			webUrl = url;
			view.loadUrl(url);
		}
	}

	public void setRetryClickListener(IRetryClickListener retryClickListener) {
		this.retryClickListener = retryClickListener;
	}

	public interface IRetryClickListener {
		void onRetryClicked();
	}

	/**
	 * Web页面加载经过的监听事件，主要用于回调外层WebView进行操作
	 */
	public interface IWebClientListener {
		/**
		 * Called instead of a load in place when needNewTab is set and the first page has finished
		 * loading.
		 */
		void onOpenUrlWithNewTab(String url);

		/**
		 * While this returns false, changes of address stay in this WebView and pass through
		 * addOpenID.
		 */
		boolean isLoadFinished();

		/**
		 * Called after a djapp link has been handed to a native screen.
		 */
		void windowGoBack();
	}
}
