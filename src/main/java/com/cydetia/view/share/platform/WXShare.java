package com.cydetia.view.share.platform;

import android.content.Context;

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
 * 微信分享：类型 1 分享给好友，2 分享到朋友圈。以网页形式发送，结果由 WXEntryActivity 回调 shareListener。
 */
public class WXShare extends BaseShare {

	/** 当前分享的回调，微信返回时由 WXEntryActivity 使用 */
	public static IShareListener shareListener;

	private final int shareType;

	private IWXAPI api;

	public WXShare(Context context, int type) {
		super(context);
		this.shareType = type;
	}

	@Override
	public void init() {
		api = WXAPIFactory.createWXAPI(mContext, Configuration.getWeChat(mContext), true);
		api.registerApp(Configuration.getWeChat(mContext));
		type = shareType == 2 ? "PENGYOUQUAN" : "WEIXIN";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		shareListener = listener;
		if (!api.isWXAppInstalled()) {
			listener.onFail(mContext.getResources().getString(R.string.login_nonsupport_wechat));
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = message.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = message.getTitle();
		msg.description = message.getDescription();
		if (ShareManager.bitmap != null) {
			msg.setThumbImage(ShareManager.bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
