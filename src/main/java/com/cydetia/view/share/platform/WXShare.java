/*
 * Sends a webpage link to WeChat, either to a single chat or to the timeline, as chosen by the
 * constructor's type (2 means timeline, any other value a chat). init must run before share,
 * because it registers the app id and sets the inherited type label. share reports only a refused
 * send itself; every later result reaches the static listener.
 */
package com.cydetia.view.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：type 1 发给好友，2 分享到朋友圈。结果由微信回调 WXEntryActivity，
 * 那里没有分享实例，所以监听保存在静态的 shareListener 中。
 */
public class WXShare extends BaseShare {

	/** 最近一次微信分享的监听，WXEntryActivity 收到微信的回复后通知 */
	public static IShareListener shareListener;

	private final int shareType;
	private final IWXAPI api;

	public WXShare(Context context, int type) {
		super(context);
		this.shareType = type;
		api = WXAPIFactory.createWXAPI(context, Configuration.getWeChat(context), true);
	}

	@Override
	public void init() {
		api.registerApp(Configuration.getWeChat(mContext));
		type = shareType == 2 ? "PENGYOUQUAN" : "WEIXIN";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		// Each call overwrites this static field, so only the latest share's listener hears
		// WeChat's reply.
		shareListener = listener;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = message.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = message.getTitle();
		msg.description = message.getDescription();
		Bitmap bmp = ShareManager.bitmap;
		if (bmp == null) {
			// Falls back to the app logo when no shared bitmap was prepared; if decoding also
			// gives null, the message goes without a thumbnail.
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
		}
		if (bmp != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp keeps the transaction tag distinct from one send to the next.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req) && listener != null) {
			listener.onFail(mContext.getResources().getString(R.string.share_failed));
		}
	}

	@Override
	public boolean isInstalled() {
		return api.isWXAppInstalled();
	}
}
