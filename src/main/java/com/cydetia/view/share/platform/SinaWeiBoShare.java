/*
 * Shares to Sina Weibo by one of three routes that share() chooses. If the Weibo app is installed,
 * a multi-message request goes through the share API and the result returns via onResponse. If it
 * is not installed but a valid stored token exists, the post is uploaded through StatusesAPI on a
 * worker thread, with results passed back through a Handler. Otherwise OAuth authorization starts;
 * this only saves the token and shows a toast, and does not share. init() must run first, because
 * it creates mWeiboShareAPI and either registers the app or loads the stored token.
 */
package com.cydetia.view.share.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.sina.StatusesAPI;
import com.cydetia.view.share.tools.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class SinaWeiBoShare extends BaseShare implements IWeiboHandler.Response {
	/**
	 * Passed to WeiboAuth as the requested permission scope.
	 */
	public static final String SCOPE = "all";

	private WeiboAuth mWeiboAuth;

	private Oauth2AccessToken mAccessToken;

	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Read in the constructor so that init() and authorization both have it.
	 */
	String appKey = null;

	public SinaWeiBoShare(Context context) {
		super(context);
		appKey = Configuration.getSinaWeiboKey(context);
	}

	@Override
	public void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appKey);

		// The token is loaded only when the app is missing; with the app installed, mAccessToken
		// stays null and the app route does not use it.
		if (mWeiboShareAPI.isWeiboAppInstalled())
			mWeiboShareAPI.registerApp();
		else
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		type = "XINLANGWEIBO";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {

		shareListener = listener;
		// Example: app missing and token null or expired leads to authorization; app installed
		// leads to sendMultiMessage whatever the token is.
		if (!mWeiboShareAPI.isWeiboAppInstalled()
		        && (mAccessToken == null || !mAccessToken.isSessionValid())) {
			mWeiboAuth = new WeiboAuth(mContext, appKey,
			        Configuration.getWebHost(mContext), SCOPE);
			// The listener gets no callback on this path; a later share() on this instance finds
			// the saved token and takes the HTTP route.
			mWeiboAuth.anthorize(new AuthListener());
		} else {
			if (mWeiboShareAPI.isWeiboAppInstalled())
				sendMultiMessage(message);
			else
				sendMessageByHttp(message);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A valid token is saved through AccessTokenKeeper, so a later init() on a new
			// instance reads it.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				Toast.makeText(
				        mContext,
				        mContext.getResources().getString(
				                R.string.sina_auth_success),
				        Toast.LENGTH_SHORT).show();
			} else {
				// For an invalid token, the failure toast adds the returned code when the bundle
				// has one.
				String code = values.getString("code");
				String message = mContext.getResources().getString(
				        R.string.sina_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Cancelling authorization shows nothing and does not call the listener.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the Weibo response code to the listener; codes other than 0, 1 and 2 are dropped
		// without a callback.
		switch (baseResp.errCode) {
		case 0: // 成功
			if (shareListener != null) {
				shareListener.onSuccess();
			}
			break;
		case 1: // 取消
			if (shareListener != null) {
				shareListener.onCancle();
			}
			break;
		case 2: // 失败
			if (shareListener != null) {
				shareListener.onFail(baseResp.errMsg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 未安装微博客户端时通过接口直接发布
	 */
	@SuppressLint("HandlerLeak")
	private void sendMessageByHttp(final ShareMessage shareMessage) {
		// The no-argument Handler binds to the calling thread's Looper, so that thread needs one,
		// and results from the worker are delivered there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 0 comes from a Weibo exception and reports failure with a null message;
				// what 1 reports success.
				case 0:
					if (shareListener != null)
						shareListener.onFail(null);
					break;
				case 1:
					if (shareListener != null) {
						shareListener.onSuccess();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Uses the token that share() found valid before choosing this route.
				StatusesAPI api = new StatusesAPI(mAccessToken);

				Bitmap bmp = ShareManager.bitmap;
				// Unlike the app route, this route always sends an image, decoding app_logo when
				// no shared bitmap is set.
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(mContext.getResources(),
					        R.drawable.app_logo);
				}
				
				// Title and description are joined with "-" (for example "A" and "B" give "A-B"),
				// then cut by getLimitLengthString with 20 and framed by the ＃ header and the URL.
				String title = shareMessage.getTitle() + "-" + shareMessage.getDescription();
				api.upload(getHeadString() + StringUtil.getLimitLengthString(title, 20) + shareMessage.getUrl(), bmp, null,
				        null, new RequestListener() {
					        @Override
					        public void onWeiboException(WeiboException e) {
						        handler.sendEmptyMessage(0);
					        }

					        @Override
					        public void onComplete(String response) {
						        handler.sendEmptyMessage(1);
					        }
				        });
			}
		};
		thread.start();
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage(ShareMessage message) {
		// Text is always set; an image is attached only when ShareManager.bitmap is non-null.
		WeiboMultiMessage multiMessage = new WeiboMultiMessage();
		multiMessage.textObject = getTextObj(message);
		if (ShareManager.bitmap != null) {
			multiMessage.imageObject = getImageObj(message);
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = multiMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * Builds the same header + limited title + URL text as the HTTP route.
	 */
	private TextObject getTextObj(ShareMessage message) {
		TextObject textObject = new TextObject();
		String title = message.getTitle() + "-" + message.getDescription();
		textObject.text = getHeadString() + StringUtil.getLimitLengthString(title, 20) + message.getUrl();
		return textObject;
	}

	/**
	 * Wraps the shared static bitmap; sendMultiMessage checks that it is non-null before calling
	 * this.
	 */
	private ImageObject getImageObj(ShareMessage message) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(ShareManager.bitmap);
		return imageObject;
	}

	@Override
	public boolean isInstalled() {
		return true;
	}
}
