/*
 * Receives WeChat Pay results and forwards them to the static listener wxPayListener, then closes.
 * The API object is created in onCreate and reused in onNewIntent, so a result that reaches an
 * instance already running is handled too. Only responses whose type is the pay command are
 * examined. For a null response or any other type, the activity just finishes.
 */
package com.cydetia.view.fjd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.pay.util.IWXPayListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends CydetiaBaseActivity implements
		IWXAPIEventHandler {

	/**
	 * It is static, so the code that starts a payment can set it before WeChat opens this
	 * activity; this class never clears it.
	 */
	public static IWXPayListener wxPayListener;// 微信支付结果监听器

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
	protected void onClickEvent(View v) {
	}

	@Override
	protected void processLogic() {

	}

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this,
				Configuration.getWeChat(mContext), false);

		api.handleIntent(getIntent(), this);
		setCanLog(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the API reads it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp != null
				&& resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The cast relies on the type check above, since pay-command responses are PayResp
			// objects.
			PayResp payResp = (PayResp) resp;
			switch (resp.errCode) {
			case 0:// 正确状态
				if(wxPayListener != null){
					wxPayListener.onSuccess();
				}
				break;

			case -2:// 用户取消
				if(wxPayListener != null){
					wxPayListener.onCancle();
				}
				break;

			// Any other code, such as -1, reaches onFail with the SDK's errStr as the message.
			default:
				if(wxPayListener != null){
					wxPayListener.onFail(payResp.errStr);
				}
				break;
			}
		}
		finish();
	}
	
	@Override
	public String getPageID() {
		return null;
	}

}
