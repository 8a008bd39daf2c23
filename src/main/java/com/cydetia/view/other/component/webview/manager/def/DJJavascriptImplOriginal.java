/*
 * Each @JavascriptInterface method is called from a background bridge thread, not the UI thread.
 * It decodes its JSON argument through parse into a typed object and passes it to a public hook
 * that does nothing here, so subclasses add behaviour by overriding only the hooks they need. The
 * names the page can discover start with two built-in entries and grow through setupSupportMethod
 * or addSupportMethods. Replies travel the other way: helpers post a JSReturnParam to
 * replyHandler, which hands its script to the overridable loadJs on the main thread.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSAddCommentParam;
import com.cydetia.view.other.component.webview.model.js.JSBottomEnableParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSNeedLoginParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalAllGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSRequestJoinParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalDetailParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalErrorParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalListParam;
import com.cydetia.view.other.component.webview.model.js.JSTabFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.model.js.PromptParam;
import com.cydetia.view.other.component.webview.util.JSSDKUtil;
import com.cydetia.view.step.service.StepService;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * 以 "dj" 注入页面的 JS 接口（系统 WebView）。页面调用 dj.方法名(JSON 参数)，参数解析为对应的参数类后交给
 * 可重写的 方法名In；页面可先用 dj.supportMethods() 查询宿主支持的方法（宿主在 setupSupportMethod 中登记）。
 * 回调页面时把 JSReturnParam 作为 what 为 9 的消息交给 replyHandler，由它在主线程执行。
 */
public class DJJavascriptImplOriginal {

	/**
	 * Serves as the Context for clipboard writes and for starting the step service.
	 */
	private final Activity activity;
	/**
	 * Null when a subclass drives a different WebView and overrides loadJs; the base loadJs then
	 * does nothing.
	 */
	private WebView webView;
	/**
	 * The TreeSet keeps names unique and sorted, so supportMethods() always returns the same
	 * alphabetical order whatever the registration order and however many duplicates were added.
	 */
	private final Set<String> supportMethods = new TreeSet<String>();

	@SuppressLint("HandlerLeak")
	private final Handler replyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages with another what, a payload that is not a JSReturnParam, or a reply whose
			// isEmpty is true are dropped without touching the page.
			if (msg.what == 9 && msg.obj instanceof JSReturnParam && !((JSReturnParam) msg.obj).isEmpty()) {
				loadJs(msg.obj.toString());
			}
		}
	};

	public DJJavascriptImplOriginal(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		// These two are the only methods this class implements itself rather than leaving to an
		// empty hook.
		supportMethods.add("writeToClipboard");
		supportMethods.add("sportRefresh");
		// Called from the base constructor, so a subclass override runs before the subclass's own
		// field initializers and constructor body; it must not rely on subclass fields already
		// being set.
		setupSupportMethod();
	}

	/** 在页面中执行 javascript: 调用 */
	protected void loadJs(String js) {
		if (webView != null) {
			webView.loadUrl(js);
		}
	}

	/** 登记宿主支持的方法，子类重写 */
	public void setupSupportMethod() {
	}

	/**
	 * Adds to the advertised names but never replaces them, and the set absorbs duplicates; later
	 * supportMethods() calls reflect the additions.
	 */
	public void addSupportMethods(Set<String> methods) {
		supportMethods.addAll(methods);
	}

	/** 宿主支持的方法名（JSON 数组） */
	@JavascriptInterface
	public String supportMethods() {
		// Copies the set into a list before serialising. With only the defaults, the sorted order
		// puts sportRefresh before writeToClipboard.
		return JSONUtil.toJSON(new ArrayList<String>(supportMethods));
	}

	/** 写入剪贴板，结果回调页面 */
	@JavascriptInterface
	public void writeToClipboard(String paramStr) {
		// JSSDKUtil receives replyHandler, which is the route by which its result reaches the page
		// on the main thread.
		JSSDKUtil.writeToClipboard(activity, paramStr, replyHandler);
	}

	/** 运动页面要求刷新步数：启动计步服务 */
	@JavascriptInterface
	public void sportRefresh(String type) {
		// Calling startService on a running service only delivers another start command, so
		// repeated refresh calls do not create a second instance.
		activity.startService(new Intent(activity, StepService.class));
	}

	/** 设置导航栏标题 */
	@JavascriptInterface
	public void setNavigationTitle(String navigationTitle) {
	}

	/**
	 * Every typed bridge method goes through this one helper, so the JSON mapping rules, and what
	 * a malformed string produces, are decided in JSSDKUtil.parse.
	 */
	private static <T> T parse(String json, Class<T> clazz) {
		return JSSDKUtil.parse(json, clazz);
	}

	@JavascriptInterface
	public void needLogin(String jsonString) {
		// The override receives parse's result as it is; nothing here checks it before the hook
		// runs.
		needLoginIn(parse(jsonString, JSNeedLoginParam.class));
	}

	public void needLoginIn(JSNeedLoginParam paramObj) {
	}

	@JavascriptInterface
	public void getCustomMainPage(String jsonString) {
		// Unlike the typed methods, this group passes the raw JSON string straight through,
		// leaving its format entirely to the overriding hook.
		getCustomMainPageIn(jsonString);
	}

	public void getCustomMainPageIn(String jsonString) {
	}

	@JavascriptInterface
	public void customMainPageFinished(String jsonString) {
		customMainPageFinishedIn(jsonString);
	}

	public void customMainPageFinishedIn(String jsonString) {
	}

	@JavascriptInterface
	public void updateUnReadDataByTagID(String jsonString) {
		updateUnReadDataByTagIDIn(jsonString);
	}

	public void updateUnReadDataByTagIDIn(String jsonString) {
	}

	@JavascriptInterface
	public void updateUserHeadPortrait(String jsonString) {
		updateUserHeadPortraitIn(jsonString);
	}

	public void updateUserHeadPortraitIn(String jsonString) {
	}

	@JavascriptInterface
	public void setBottomEnable(String jsonString) {
		// JSBottomEnableParam has no callbackId, so the hook has no id with which to answer the
		// page; the same holds for the product, create-feed, error, detail and topic requests.
		setBottomEnableIn(parse(jsonString, JSBottomEnableParam.class));
	}

	public void setBottomEnableIn(JSBottomEnableParam paramObj) {
	}

	@JavascriptInterface
	public void requestPortalTopic(String jsonString) {
		// JSPortalTopicParam declares no fields, so the hook receives an object that carries no
		// data from the page.
		requestPortalTopicIn(parse(jsonString, JSPortalTopicParam.class));
	}

	public void requestPortalTopicIn(JSPortalTopicParam paramObj) {
	}

	@JavascriptInterface
	public void requestPortalGroup(String jsonString) {
		requestPortalGroupIn(parse(jsonString, JSPortalGroupParam.class));
	}

	public void requestPortalGroupIn(JSPortalGroupParam paramObj) {
	}

	@JavascriptInterface
	public void requestAllGroup(String jsonString) {
		// The list requests share the paging fields and callbackId of JSListParam, so one hook
		// implementation can read them the same way.
		requestAllGroupIn(parse(jsonString, JSPortalAllGroupParam.class));
	}

	public void requestAllGroupIn(JSPortalAllGroupParam paramObj) {
	}

	@JavascriptInterface
	public void requestPortalList(String jsonString) {
		requestPortalListIn(parse(jsonString, JSShowPortalListParam.class));
	}

	public void requestPortalListIn(JSShowPortalListParam paramObj) {
	}

	@JavascriptInterface
	public void requestPortalFeed(String jsonString) {
		requestPortalFeedIn(parse(jsonString, JSPortalFeedParam.class));
	}

	public void requestPortalFeedIn(JSPortalFeedParam paramObj) {
	}

	@JavascriptInterface
	public void requestPortalProduct(String jsonString) {
		requestPortalProductIn(parse(jsonString, JSPortalProductParam.class));
	}

	public void requestPortalProductIn(JSPortalProductParam paramObj) {
	}

	@JavascriptInterface
	public void requestFeed(String jsonString) {
		requestFeedIn(parse(jsonString, JSTabFeedParam.class));
	}

	public void requestFeedIn(JSTabFeedParam paramObj) {
	}

	@JavascriptInterface
	public void showProduct(String jsonString) {
		showProductIn(parse(jsonString, JSProductParam.class));
	}

	public void showProductIn(JSProductParam paramObj) {
	}

	@JavascriptInterface
	public void touchPortalTopic(String jsonString) {
		touchPortalTopicIn(parse(jsonString, JSTopicParam.class));
	}

	public void touchPortalTopicIn(JSTopicParam paramObj) {
	}

	@JavascriptInterface
	public void getPic(String jsonString) {
		getPicIn(parse(jsonString, JSPicDownloadParam.class));
	}

	public void getPicIn(JSPicDownloadParam paramObj) {
	}

	@JavascriptInterface
	public void createFeed(String jsonString) {
		createFeedIn(parse(jsonString, JSCreateFeedParam.class));
	}

	public void createFeedIn(JSCreateFeedParam paramObj) {
	}

	@JavascriptInterface
	public void showPortalError(String jsonString) {
		showPortalErrorIn(parse(jsonString, JSShowPortalErrorParam.class));
	}

	public void showPortalErrorIn(JSShowPortalErrorParam paramObj) {
	}

	@JavascriptInterface
	public void showPortalDetail(String jsonString) {
		showPortalDetailIn(parse(jsonString, JSShowPortalDetailParam.class));
	}

	public void showPortalDetailIn(JSShowPortalDetailParam paramObj) {
	}

	@JavascriptInterface
	public void showGroup(String jsonString) {
		showGroupIn(parse(jsonString, JSGroupParam.class));
	}

	public void showGroupIn(JSGroupParam paramObj) {
	}

	@JavascriptInterface
	public void requestJoinGroup(String jsonString) {
		requestJoinGroupIn(parse(jsonString, JSRequestJoinParam.class));
	}

	public void requestJoinGroupIn(JSRequestJoinParam paramObj) {
	}

	@JavascriptInterface
	public void showGroupSearch() {
		// Takes no argument, so the page calls it with nothing to parse.
		showGroupSearchIn();
	}

	public void showGroupSearchIn() {
	}

	@JavascriptInterface
	public void showGroupList() {
		showGroupListIn();
	}

	public void showGroupListIn() {
	}

	@JavascriptInterface
	public void showFeedDetail(String jsonString) {
		showFeedDetailIn(parse(jsonString, JSFeedParam.class));
	}

	public void showFeedDetailIn(JSFeedParam paramObj) {
	}

	@JavascriptInterface
	public void addComment(String jsonString) {
		addCommentIn(parse(jsonString, JSAddCommentParam.class));
	}

	public void addCommentIn(JSAddCommentParam paramObj) {
	}

	@JavascriptInterface
	public void showPrompt(String jsonString) {
		showPromptIn(parse(jsonString, PromptParam.class));
	}

	public void showPromptIn(PromptParam paramObj) {
	}

	@JavascriptInterface
	public void showReadList(String jsonString) {
		// The read, praise and comment lists all reuse JSFeedParam, so one JSON shape with feedID
		// and communityID serves all three.
		showReadListIn(parse(jsonString, JSFeedParam.class));
	}

	public void showReadListIn(JSFeedParam paramObj) {
	}

	@JavascriptInterface
	public void showPraiseList(String jsonString) {
		showPraiseListIn(parse(jsonString, JSFeedParam.class));
	}

	public void showPraiseListIn(JSFeedParam paramObj) {
	}

	@JavascriptInterface
	public void showCommentList(String jsonString) {
		showCommentListIn(parse(jsonString, JSFeedParam.class));
	}

	public void showCommentListIn(JSFeedParam paramObj) {
	}
}
