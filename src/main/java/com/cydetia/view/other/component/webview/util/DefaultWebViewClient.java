package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统WebView的WebViewClient：网页链接在本页或新页签中打开，其他协议交给系统应用；
 * 带 clientID 的地址先取得 openID 再打开；页面加载完注入大家JS脚本；无网络时显示错误页，点重试重新加载。
 */
public class DefaultWebViewClient extends WebViewClient implements View.OnClickListener {

	private final Context context;
	private final IWebClientListener listener;
	private final View webError;
	private final WebView webView;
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
		if (webError != null) {
			((Button) webError.findViewById(R.id.button_try_again)).setOnClickListener(this);
		}
	}

	/**
	 * 大家JS脚本，与X5内核的网页相同
	 */
	public static String readCydetiaJJS(Context context) throws IOException {
		return DefaultX5WebViewClient.readCydetiaJJS(context);
	}

	/**
	 * 大写字母安全输入的脚本（assets/js/securityInput.js）
	 */
	public static String readInputJS(Context context) throws IOException {
		InputStream in = context.getAssets().open("js/securityInput.js");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int c;
		while ((c = in.read(b)) > 0) {
			out.write(b, 0, c);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:///")) {
			if (webUrl != null && !webUrl.equals(url) && needNewTab && listener != null && listener.isLoadFinished()) {
				listener.onOpenUrlWithNewTab(url);
				return true;
			}
			return addOpenID(view, url, context);
		}
		try {// 其他协议（电话、短信、邮件、其他应用）交给系统处理
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 地址带 clientID 而没有 openID 时，取得 openID 及签名参数后再打开，返回 true；否则返回 false
	 */
	public Boolean addOpenID(final WebView view, final String webLoc, Context context) {
		String query = UrlUtil.getQuery(webLoc);
		if (StringUtil.isBlank(query) || !query.contains("clientID") || query.contains("openID")) {
			return false;
		}
		String clientID = UrlUtil.getParamValue(webLoc, "clientID");
		ServiceFactory.getOauthService(context).oauth(DJCacheUtil.readToken(), DJCacheUtil.readPersonID(), clientID,
				new DefaultDataCallbackHandler<Void, Void, OpenToken>() {
					@Override
					public void onSuccess(OpenToken openToken) {
						String url = webLoc;
						if (openToken != null) {
							url += "&openID=" + openToken.getOpenID() + "&cydetia_rand=" + openToken.getCydetia_rand()
									+ "&cydetia_signature=" + openToken.getCydetia_signature()
									+ "&cydetia_timestamp=" + openToken.getCydetia_timestamp()
									+ "&companyID=" + DJCacheUtil.readCommunityID();
						}
						webUrl = url;
						view.loadUrl(url);
					}

					@Override
					public void onError(AppException exception) {
						webUrl = webLoc;
						view.loadUrl(webLoc);
					}
				});
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (webError != null && !NetUtil.hasNetwork(context)) {
			webError.setVisibility(View.VISIBLE);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("msg", "ok");
		try {
			view.loadUrl("javascript:" + readCydetiaJJS(context));
			if (CacheAppData.readInt(context, "securityInputMode", 0) == 1) {
				view.loadUrl("javascript:" + readInputJS(context));
			}
		} catch (Exception e) {
			result.put("msg", "error");
		}
		view.loadUrl("javascript:if(da){da.check('" + JSONUtil.toJSON(result) + "')}");
		this.webUrl = url;
		super.onPageFinished(view, url);
	}

	@Override
	public void onClick(View v) {
		webError.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.reload();
		if (retryClickListener != null) {
			retryClickListener.onRetryClicked();
		}
	}

	public void setRetryClickListener(IRetryClickListener retryClickListener) {
		this.retryClickListener = retryClickListener;
	}

	public interface IRetryClickListener {
		void onRetryClicked();
	}

	/**
	 * 网页加载过程中回调外层页面
	 */
	public interface IWebClientListener {
		void onOpenUrlWithNewTab(String url);

		boolean isLoadFinished();

		void windowGoBack();
	}
}
