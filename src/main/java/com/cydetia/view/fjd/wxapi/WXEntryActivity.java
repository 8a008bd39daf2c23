/*
 * Receives what WeChat hands back after a login request or a share, passes it to the waiting
 * listeners, and then closes itself. onCreate builds the API object from the WeChat app id that
 * Configuration supplies and gives it the launching intent, which leads to onResp. onResp branches
 * on the error code and on whether the response is an auth response. Auth outcomes go to the bind
 * listeners kept by the application object, and every other outcome goes to the static share
 * listener in WXShare. The bind listeners are cleared after they are notified, so each
 * registration gets exactly one result.
 */
package com.cydetia.view.fjd.wxapi;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.share.platform.WXShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXEntryActivity extends CydetiaBaseActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void loadLayout() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this,
				Configuration.getWeChat(mContext), false);
		// handleIntent reads the intent that WeChat used to start this activity and calls back
		// onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		setCanLog(false);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (null != resp) {
			switch (resp.errCode) {
			// Denied, cancelled and other failed logins all end in wxFail, which reports onCancel
			// to the bind listeners. For shares, denial and unknown codes report the same refused
			// message, while a user cancel maps to onCancle.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					wxFail();
				} else {
					if(WXShare.shareListener != null){
						WXShare.shareListener.onFail(getResources().getString(R.string.wx_entry_refused));
					}
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {

					// The one-time auth code from WeChat goes to every bind listener through
					// onBinded.
					String code = ((SendAuth.Resp) resp).code;
					List<IWXBindListener> listeners = mApplication
							.getWxListeners();
					if (null != listeners) {
						for (int i = 0; i < listeners.size(); i++) {
							IWXBindListener listener = listeners.get(i);
							listener.onBinded(code);
						}
						// Clearing after notifying means a listener registered for this login is
						// not called again by a later response.
						listeners.clear();
						WXEntryActivity.this.finish();
					}
				} else {
					if(WXShare.shareListener != null){
						WXShare.shareListener.onSuccess();
					}
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					wxFail();
				} else {
					if(WXShare.shareListener != null){
						WXShare.shareListener.onCancle();
					}
				}
				break;
			default:
				if (resp instanceof SendAuth.Resp) {
					wxFail();
				} else {
					if(WXShare.shareListener != null){
						WXShare.shareListener.onFail(getResources().getString(R.string.wx_entry_refused));
					}
				}
				break;
			}
		}
		// The activity finishes on every path, including a null response, because it only relays
		// the result.
		finish();
	}

	/**
	 * Reports a failed or cancelled login to every registered bind listener through onCancel, then
	 * empties the list; a null list is skipped.
	 */
	private void wxFail() {
		List<IWXBindListener> listeners = mApplication.getWxListeners();
		if (null != listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				IWXBindListener listener = listeners.get(i);
				listener.onCancel();
			}
			listeners.clear();
		}
	}

	@Override
	public String getPageID() {
		return null;
	}
}
