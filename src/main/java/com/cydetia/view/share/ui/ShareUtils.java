/*
 * Runs the share sheet from the caller's side. showShare packs the support flags into an intent
 * and starts ShareActivity with REQUEST_SHARE. onActivityResult turns the returned code into an
 * IShare callback. For result 1 it creates and keeps the chosen platform's share object and asks
 * the listener for a message. shareMessage then sends through that stored object, so it may only
 * be called after a platform has been chosen this way.
 */
package com.cydetia.view.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.fjd.R;
import com.cydetia.view.kekai.yixin.YiXinUtil;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;

public class ShareUtils {

	/** 跳转 */
	public static final int REQUEST_SHARE = 0x120;

	/** 举报 */
	public static final int RESULT_TIPOFF = 0x02;
	/** 删除 */
	public static final int RESULT_DELETE = 0x03;
	/** 转发 */
	public static final int RESULT_TRANFORM = 0x04;
	/** 禁止分享 */
	public static final int RESULT_FORBIDDEN = 0x05;
	/** 刷新 */
	public static final int RESULT_REFRESH = 0x06;
	/** 浏览器 */
	public static final int RESULT_BROWSER = 0x07;
	public static final int RESULT_INSTRUCTIONS = 0x08;
	/** 推荐 */
	public static final int RESULT_RECOMMEND = 0x09;

	/**
	 * When this is set with a non-blank page id, each successful share is also reported to the
	 * portal service.
	 */
	public WebViewCydeTiaParam webParam;
	// 分享弹出框 更多-转发等操作
	public boolean isSupportForward = false;
	/**
	 * Defaults to true; when set to false, picking a platform ends in a "no share" toast.
	 */
	public boolean isSupportShare = true;
	public boolean isMe = false;
	public boolean isSupportTipoff = true;
	public boolean isSuppertRefresh = false;
	/** 在浏览器打开 */
	public boolean isSupportBrowser = false;
	public boolean isSupportInstructions = false;
	public boolean isSupportRecommend = false;

	public ShareUtils(Context context) {
		mContext = context;
	}

	private Context mContext;
	/**
	 * Can be null. In that case a platform pick still creates and initialises the share object,
	 * but no message is requested and operations are dropped.
	 */
	private IShare shareListenr;

	public void setShareListenr(IShare shareListenr) {
		this.shareListenr = shareListenr;
	}

	public interface IShare {
		/**
		 * Called for a native share. getShareMessageForWeb is called instead when ShareActivity
		 * returned a menuParam.
		 */
		public void getShareMessage(ShareUtils shareUtils, int platform);

		public void getShareMessageForWeb(ShareUtils shareUtils, int platform, JSShowOptMenuParam menuParam);

		/** 转发 举报 删除 等操作 */
		public void shareOperate(int result);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			// 1: a share platform was chosen
			if (resultCode == 1) {
				// A missing platform extra yields -1, and then nothing is done.
				int platform = data.getIntExtra("platform", -1);
				JSShowOptMenuParam menuParam = (JSShowOptMenuParam) data.getSerializableExtra("menuParam");
				if (platform != -1) {
					share = ShareFactory.getSharePlatform(mContext, platform);
					// init runs before the listener is asked for a message, so the share object is
					// ready when shareMessage is called.
					share.init();
					if (shareListenr != null) {
						if (menuParam == null) {
							shareListenr.getShareMessage(ShareUtils.this, platform);
						} else {
							shareListenr.getShareMessageForWeb(ShareUtils.this, platform, menuParam);
						}
					}
				}
			} else if (resultCode == ShareUtils.RESULT_FORBIDDEN) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_no_share));
			} else if (resultCode != Activity.RESULT_CANCELED) {
				if (shareListenr != null) {
					shareListenr.shareOperate(resultCode);
				}
			}
		}
	}

	public void showShare(final StartActivityForResultDelegate context, final JSShowOptMenuParam menuParam) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		intent.putExtra("menuParam", menuParam);
		intent.putExtra("canForward", isSupportForward);
		intent.putExtra("canTipoff", isSupportTipoff);
		intent.putExtra("canShare", isSupportShare);
		intent.putExtra("canRefresh", isSuppertRefresh);
		intent.putExtra("canBrowser", isSupportBrowser);
		intent.putExtra("isMe", isMe);
		intent.putExtra("canInstructions", isSupportInstructions);
		intent.putExtra("canRecommend", isSupportRecommend);
		context.startActivityForResult(intent, ShareUtils.REQUEST_SHARE);
	}

	/**
	 * Stays null until a platform is chosen in onActivityResult.
	 */
	private BaseShare share;

	public void shareMessage(Bitmap bitmap, ShareMessage shareMessage) {
		// The bitmap goes into a static field on ShareManager, shared by every instance. It is
		// stored even when the message is null.
		ShareManager.bitmap = bitmap;
		if (shareMessage != null) {
			String url = shareMessage.getUrl();
			if (StringUtil.isNotBlank(url)) {
				// Only for app code "128", access_token is removed from the URL before YiXinUtil
				// adjusts its parameters.
				if (Configuration.getAppCode(mContext, R.string.app_code).equals("128")) {
					shareMessage.setUrl(Utils.removeUrlParam(url, "access_token"));
				}
				shareMessage.setUrl(YiXinUtil.handleShareUrlParams(shareMessage.getUrl()));
			}
		}
		share.share(shareMessage, new IShareListener() {
			@Override
			public void onSuccess() {
				// The no-argument success path passes true, so a toast is shown. onSuccess(false)
				// skips the toast but still reports to the portal and logs the event.
				onSuccess(true);
			}

			@Override
			public void onSuccess(boolean flag) {
				if (flag)
					DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_success));
				if (webParam != null) {
					String pageID = webParam.getPageID();
					if (StringUtil.isNotBlank(pageID)) {
						ServiceFactory.getPortalService(mContext).forward(pageID, webParam.getPageType(),
								share.getType(), webParam.isPreview(), null);
					}
				}
				MLogger.onEvent(mContext, "Share", share.getType());
			}

			@Override
			public void onFail(String errorMessage) {
				DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_failed));
				// A failure is logged under "Share" with an empty platform type.
				MLogger.onEvent(mContext, "Share", "");
			}

			@Override
			public void onCancle() {
				// A cancel is logged the same way as a success, but no toast is shown and nothing
				// is reported to the portal.
				MLogger.onEvent(mContext, "Share", share.getType());
			}
		});
	}
}
