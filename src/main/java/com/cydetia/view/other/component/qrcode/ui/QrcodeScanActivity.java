/*
 * Holds the camera for as long as the preview surface exists. surfaceCreated opens it,
 * surfaceDestroyed and onPause release it, and onResume reopens it if the surface outlived
 * onPause. Each preview frame is decoded on a worker thread; decoding lets only one decode run at
 * a time, and done stops all work after the first hit. onScanned then either returns the text or
 * has QRCodeManager resolve it, and acts on the resulting command.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.util.ObjUtil;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 扫描二维码：相机预览中识别到二维码后，needReturn 为 directReturn 时把文字（result）直接返回，
 * 否则请服务端解析成指令，由发起扫码的界面（GlobalApplication 的扫码监听）判断能否处理，再打开对应功能
 */
public class QrcodeScanActivity extends CydetiaBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * Set before a decode starts and cleared after it, both on the UI thread, so frames arriving
	 * in between are dropped.
	 */
	private boolean decoding = false;
	/**
	 * Never cleared once set, so later frames and late decode results are ignored.
	 */
	private boolean done = false;
	/**
	 * Kept so onResume can reopen the camera on a surface that outlived onPause.
	 */
	private SurfaceHolder surfaceHolder;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode_scan);
	}

	@Override
	protected void findView() {
		((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.scan_close).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.scan_close) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// This rotates only the on-screen preview; the frame bytes given to onPreviewFrame
			// keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure, including a missing camera, releases whatever was opened and shows a
			// toast; the page stays open.
			releaseCamera();
			ToastUtil.showMessage(mContext, getString(R.string.scan_no_camera));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// surfaceCreated is not called again for a surface that outlived onPause, so the camera is
		// reopened here.
		if (surfaceHolder != null && camera == null) {
			surfaceCreated(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared first so that no frame arrives during or after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || done || cam == null) {
			return;
		}
		// The size is read here on the UI thread, so the worker never touches the camera, which
		// may be released by the time it runs.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decoding = true;
		new Thread() {
			@Override
			public void run() {
				// The whole frame is the luminance source, with no crop and no mirroring. A null
				// result means no code was found, and a later frame will be tried.
				final String text = QRCodeManager.decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
						size.width, size.height, false));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared whatever the outcome, so the next frame can start a decode.
						decoding = false;
						// done is checked again so that a result arriving after the page has moved
						// on is dropped.
						if (text != null && !done) {
							onScanned(text);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 识别到二维码
	 */
	public void onScanned(String text) {
		// Set first so that no later frame starts another scan, including while the server check
		// runs.
		done = true;
		if ("directReturn".equals(getIntent().getStringExtra("needReturn"))) {
			Intent data = new Intent();
			data.putExtra("result", text);
			// scanUrlHost is passed back unchanged from the starting intent.
			data.putExtra("scanUrlHost", getIntent().getStringExtra("scanUrlHost"));
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		QRCodeManager.checkQRCodeType(this, text, new QRCodeManager.QRCodeProcessResult() {
			@Override
			public void onCodeProcessResult(MReturnData<MCommand> result) {
				// A null result is reported as a processing failure. A failed result, or one with
				// no content, is reported as an unsupported code.
				if (result == null || !result.isSuccess() || result.getContent() == null) {
					ToastUtil.showMessage(mContext, getString(result == null ? R.string.qrcode_processing_failed : R.string.no_support_qrcode));
					finish();
					return;
				}
				MCommand command = result.getContent();
				IProcessScanListener listener = mApplication.getScanListener();
				// A registered listener that rejects the command ends the scan. With no listener,
				// the command type alone decides what happens.
				if (listener != null && !listener.processScanResult(command)) {
					ToastUtil.showMessage(mContext, getString(R.string.no_support_qrcode));
					finish();
				} else if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
					NormalUtils.doEnterActivity(mContext, ObjUtil.convertPresetMenuMiniToLocal(command.getPresetMenuMini()));
					finish();
				} else if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())) {
					NormalUtils.doEnterActivityByAction(QrcodeScanActivity.this, command.getAction());
					// For the group-join action this page stays open, so any result from the page
					// that action opened reaches onActivityResult.
					if (!isFinishing() && !"action.uc.join.group".equalsIgnoreCase(command.getAction().getCode())) {
						finish();
					}
				} else {
					ToastUtil.showMessage(mContext, getString(R.string.no_support_qrcode));
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from a page opened here is passed straight to this page's caller, and then
		// the scanner closes.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public String getPageID() {
		return "QrcodeScanActivity";
	}
}
