package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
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

import java.util.HashSet;
import java.util.Set;

/**
 * 系统WebView网页调用本地功能的接口（dj）：网页传 JSON 参数，解析后交给对应的 ...In 方法，页面重写需要的方法；
 * 页面在 setupSupportMethod 中登记自己支持的方法，网页以 getSupportMethods 查询。
 */
public class DJJavascriptImplOriginal {

	protected Activity mContext;

	protected WebView webView;

	private Set<String> supportMethods;

	public DJJavascriptImplOriginal(Activity activity, WebView webView) {
		this.mContext = activity;
		this.webView = webView;
	}

	public void setupSupportMethod() {
	}

	protected void addSupportMethods(Set<String> methods) {
		supportMethods.addAll(methods);
	}

	@JavascriptInterface
	public String getSupportMethods() {
		if (supportMethods == null) {
			supportMethods = new HashSet<String>();
			setupSupportMethod();
		}
		return JSONUtil.toJSON(supportMethods);
	}

	@JavascriptInterface
	public void setNavigationTitle(String navigationTitle) {
	}

	@JavascriptInterface
	public void sportRefresh(String type) {
	}

	@JavascriptInterface
	public void needLogin(String json) {
		needLoginIn(JSONUtil.parseJSON(json, JSNeedLoginParam.class));
	}

	public void needLoginIn(JSNeedLoginParam param) {
	}

	@JavascriptInterface
	public void setBottomEnable(String json) {
		setBottomEnableIn(JSONUtil.parseJSON(json, JSBottomEnableParam.class));
	}

	public void setBottomEnableIn(JSBottomEnableParam param) {
	}

	@JavascriptInterface
	public void requestPortalTopic(String json) {
		requestPortalTopicIn(JSONUtil.parseJSON(json, JSPortalTopicParam.class));
	}

	public void requestPortalTopicIn(JSPortalTopicParam param) {
	}

	@JavascriptInterface
	public void requestPortalGroup(String json) {
		requestPortalGroupIn(JSONUtil.parseJSON(json, JSPortalGroupParam.class));
	}

	public void requestPortalGroupIn(JSPortalGroupParam param) {
	}

	@JavascriptInterface
	public void requestAllGroup(String json) {
		requestAllGroupIn(JSONUtil.parseJSON(json, JSPortalAllGroupParam.class));
	}

	public void requestAllGroupIn(JSPortalAllGroupParam param) {
	}

	@JavascriptInterface
	public void requestPortalList(String json) {
		requestPortalListIn(JSONUtil.parseJSON(json, JSShowPortalListParam.class));
	}

	public void requestPortalListIn(JSShowPortalListParam param) {
	}

	@JavascriptInterface
	public void requestPortalFeed(String json) {
		requestPortalFeedIn(JSONUtil.parseJSON(json, JSPortalFeedParam.class));
	}

	public void requestPortalFeedIn(JSPortalFeedParam param) {
	}

	@JavascriptInterface
	public void requestPortalProduct(String json) {
		requestPortalProductIn(JSONUtil.parseJSON(json, JSPortalProductParam.class));
	}

	public void requestPortalProductIn(JSPortalProductParam param) {
	}

	@JavascriptInterface
	public void showProduct(String json) {
		showProductIn(JSONUtil.parseJSON(json, JSProductParam.class));
	}

	public void showProductIn(JSProductParam param) {
	}

	@JavascriptInterface
	public void touchPortalTopic(String json) {
		touchPortalTopicIn(JSONUtil.parseJSON(json, JSTopicParam.class));
	}

	public void touchPortalTopicIn(JSTopicParam param) {
	}

	@JavascriptInterface
	public void getPic(String json) {
		getPicIn(JSONUtil.parseJSON(json, JSPicDownloadParam.class));
	}

	public void getPicIn(JSPicDownloadParam param) {
	}

	@JavascriptInterface
	public void createFeed(String json) {
		createFeedIn(JSONUtil.parseJSON(json, JSCreateFeedParam.class));
	}

	public void createFeedIn(JSCreateFeedParam param) {
	}

	@JavascriptInterface
	public void showPortalError(String json) {
		showPortalErrorIn(JSONUtil.parseJSON(json, JSShowPortalErrorParam.class));
	}

	public void showPortalErrorIn(JSShowPortalErrorParam param) {
	}

	@JavascriptInterface
	public void showPortalDetail(String json) {
		showPortalDetailIn(JSONUtil.parseJSON(json, JSShowPortalDetailParam.class));
	}

	public void showPortalDetailIn(JSShowPortalDetailParam param) {
	}

	@JavascriptInterface
	public void showGroup(String json) {
		showGroupIn(JSONUtil.parseJSON(json, JSGroupParam.class));
	}

	public void showGroupIn(JSGroupParam param) {
	}

	@JavascriptInterface
	public void requestJoinGroup(String json) {
		requestJoinGroupIn(JSONUtil.parseJSON(json, JSRequestJoinParam.class));
	}

	public void requestJoinGroupIn(JSRequestJoinParam param) {
	}

	@JavascriptInterface
	public void showFeedDetail(String json) {
		showFeedDetailIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	public void showFeedDetailIn(JSFeedParam param) {
	}

	@JavascriptInterface
	public void requestFeed(String json) {
		requestFeedIn(JSONUtil.parseJSON(json, JSTabFeedParam.class));
	}

	public void requestFeedIn(JSTabFeedParam param) {
	}

	@JavascriptInterface
	public void addComment(String json) {
		addCommentIn(JSONUtil.parseJSON(json, JSAddCommentParam.class));
	}

	public void addCommentIn(JSAddCommentParam param) {
	}

	@JavascriptInterface
	public void showPrompt(String json) {
		showPromptIn(JSONUtil.parseJSON(json, PromptParam.class));
	}

	public void showPromptIn(PromptParam param) {
	}

	@JavascriptInterface
	public void showReadList(String json) {
		showReadListIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	public void showReadListIn(JSFeedParam param) {
	}

	@JavascriptInterface
	public void showPraiseList(String json) {
		showPraiseListIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	public void showPraiseListIn(JSFeedParam param) {
	}

	@JavascriptInterface
	public void showCommentList(String json) {
		showCommentListIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	public void showCommentListIn(JSFeedParam param) {
	}

	@JavascriptInterface
	public void getCustomMainPage(String json) {
		getCustomMainPageIn(json);
	}

	public void getCustomMainPageIn(String json) {
	}

	@JavascriptInterface
	public void customMainPageFinished(String json) {
		customMainPageFinishedIn(json);
	}

	public void customMainPageFinishedIn(String json) {
	}

	@JavascriptInterface
	public void updateUnReadDataByTagID(String json) {
		updateUnReadDataByTagIDIn(json);
	}

	public void updateUnReadDataByTagIDIn(String json) {
	}

	@JavascriptInterface
	public void updateUserHeadPortrait(String json) {
		updateUserHeadPortraitIn(json);
	}

	public void updateUserHeadPortraitIn(String json) {
	}

	@JavascriptInterface
	public void showGroupSearch() {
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
}
